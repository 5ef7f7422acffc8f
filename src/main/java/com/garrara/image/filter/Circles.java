package com.garrara.image.filter;

import com.garrara.image.FilterImage;
import com.garrara.image.plugin.FilterImagePlugin;

/**
 * Clustered-dot halftone: the image is cut into square cells of size pixels (default 6), and each
 * cell gets one black disc at its centre whose area is the cell's mean darkness
 * (1 - mean luminance / 255) times the cell's area. The rest of the cell is white.
 */
public class Circles extends FilterImagePlugin 
{
    public void load() 
    {
        define("size", 6);
    }

    public void process(FilterImage src, FilterImage dst) 
    {
        int size = (int) get("size");
        int w = src.getWidth(), h = src.getHeight();
        int[] levels = levels(src), out = dst.getPixels();
        for (int y0 = 0; y0 < h; y0 += size)
            for (int x0 = 0; x0 < w; x0 += size) 
            {
                // Cells at the right and bottom edges may be cut short.
                int x1 = Math.min(w, x0 + size), y1 = Math.min(h, y0 + size);
                int area = (x1 - x0) * (y1 - y0);
                double sum = 0;
                for (int y = y0; y < y1; y++)
                    for (int x = x0; x < x1; x++)
                        sum += levels[y * w + x];
                double r2 = (1 - sum / area / 255) * area / Math.PI;
                double cx = (x0 + x1) / 2.0, cy = (y0 + y1) / 2.0;
                for (int y = y0; y < y1; y++)
                    for (int x = x0; x < x1; x++) 
                    {
                        double dx = x + 0.5 - cx, dy = y + 0.5 - cy;
                        out[y * w + x] = dx * dx + dy * dy < r2 ? BLACK : WHITE;
                    }
            }
    }
}
