package com.garrara.image;

import java.awt.image.BufferedImage;

/**
 * An image opened for filtering: the plugins read and write its ARGB pixels, and update()
 * writes them back into the image.
 */
public class FilterImage 
{
    private final BufferedImage image;
    private final int width;
    private final int height;
    private final int[] pixels;

    /**
     * Reads the image's pixels; the image itself is changed only by update().
     * @param image an image of any type
     */
    public FilterImage(BufferedImage image) 
    {
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
        pixels = image.getRGB(0, 0, width, height, null, 0, width);
    }

    /** @return the width in pixels */
    public int getWidth() 
    {
        return width;
    }

    /** @return the height in pixels */
    public int getHeight() 
    {
        return height;
    }

    /**
     * @return the ARGB pixels, row by row; changes to this array are kept
     */
    public int[] getPixels() 
    {
        return pixels;
    }

    /**
     * Writes the pixels back into the image.
     */
    public void update() 
    {
        image.setRGB(0, 0, width, height, pixels, 0, width);
    }

    /** @return the image given to the constructor */
    public BufferedImage getBufferedImage() 
    {
        return image;
    }
}
