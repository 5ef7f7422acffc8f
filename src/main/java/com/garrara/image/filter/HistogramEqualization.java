package com.garrara.image.filter;

import com.garrara.image.FilterImage;
import com.garrara.image.plugin.FilterImagePlugin;

/**
 * Maps the luminance levels through the image's cumulative histogram, so that they spread over
 * 0-255; the result is grey. No attributes.
 */
public class HistogramEqualization extends FilterImagePlugin 
{
    public void load() 
    {
    }

    public void process(FilterImage src, FilterImage dst) 
    {
        int[] levels = levels(src), out = dst.getPixels();
        int[] cdf = new int[256];
        for (int level : levels)
            cdf[level]++;
        for (int l = 1; l < 256; l++)
            cdf[l] += cdf[l - 1];
        int min = 0;
        for (int l = 0; min == 0 && l < 256; l++)
            min = cdf[l];
        // The lowest level present maps to 0 and the highest to 255.
        double scale = 255.0 / Math.max(1, levels.length - min);
        for (int i = 0; i < levels.length; i++)
            out[i] = grey((int) Math.round((cdf[levels[i]] - min) * scale));
    }
}
