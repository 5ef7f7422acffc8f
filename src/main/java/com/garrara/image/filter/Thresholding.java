package com.garrara.image.filter;

import com.garrara.image.FilterImage;
import com.garrara.image.plugin.FilterImagePlugin;

/**
 * Makes a pixel white where its luminance is at or above threshold (default 128), and black
 * elsewhere.
 */
public class Thresholding extends FilterImagePlugin 
{
    public void load() 
    {
        define("threshold", 128);
    }

    public void process(FilterImage src, FilterImage dst) 
    {
        double threshold = get("threshold");
        int[] levels = levels(src), out = dst.getPixels();
        for (int i = 0; i < levels.length; i++)
            out[i] = levels[i] >= threshold ? WHITE : BLACK;
    }
}
