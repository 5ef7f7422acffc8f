package com.garrara.image.util;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * Black/White conversion of images.
 */
public class BitmapImageUtil 
{
    /**
     * @param argb a pixel
     * @return its luminance, 0 to 255
     */
    public static int luminance(int argb) 
    {
        int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
        return (int) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
    }

    /**
     * Converts an image to one bit per pixel: black where the luminance is under 128, white
     * elsewhere. A size other than the image's samples the nearest source pixel.
     * @param image an image of any type
     * @param size the size of the result
     * @return a TYPE_BYTE_BINARY image
     */
    public static BufferedImage convertToMonochrome(BufferedImage image, Dimension size) 
    {
        BufferedImage bw = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_BINARY);
        WritableRaster raster = bw.getRaster();
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++) 
            {
                int rgb = image.getRGB(x * image.getWidth() / size.width, y * image.getHeight() / size.height);
                raster.setSample(x, y, 0, luminance(rgb) < 128 ? 0 : 1);
            }
        return bw;
    }
}
