package com.garrara.sanselan.formats.jpeg;

/**
 * A class that represents a JPEG block, a matrix of sample values.
 */
public final class Block {

    /** The sample value array. */
    public final int[] samples;

    /** The width in samples. */
    public final int width;

    /** The height in samples. */
    public final int height;

    /**
     * Creates the array of the given size.
     * 
     * @param width
     *            the width of the block
     * @param height
     *            the height of the block
     */
    public Block(final int width, final int height) {
        // Sized width*height, e.g. 8x8 gives 64 samples; a product past int range wraps, and a
        // negative size throws NegativeArraySizeException.
        samples = new int[width * height];
        this.width = width;
        this.height = height;
    }
}
