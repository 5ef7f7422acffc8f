package com.garrara.image.filter;

import com.garrara.image.FilterImage;
import com.garrara.image.plugin.FilterImagePlugin;

/**
 * Ordered dithering with the recursive 4x4 matrix: a pixel is white where its luminance is above
 * (m + 0.5) * 16, m being the matrix entry at its position. No attributes.
 */
public class Rylanders extends FilterImagePlugin 
{
    private static final int[][] MATRIX = {
        {0, 8, 2, 10}, {12, 4, 14, 6}, {3, 11, 1, 9}, {15, 7, 13, 5}
    };

    public void load() 
    {
    }

    public void process(FilterImage src, FilterImage dst) 
    {
        int w = src.getWidth();
        int[] levels = levels(src), out = dst.getPixels();
        for (int i = 0; i < levels.length; i++)
            out[i] = levels[i] > (MATRIX[i / w % 4][i % w % 4] + 0.5) * 16 ? WHITE : BLACK;
    }
}
