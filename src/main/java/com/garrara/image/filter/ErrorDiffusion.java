package com.garrara.image.filter;

import com.garrara.image.FilterImage;
import com.garrara.image.plugin.FilterImagePlugin;

/**
 * Floyd-Steinberg error diffusion: a pixel is white where its luminance plus the error carried
 * to it is at or above threshold (default 128); the error is passed on with weights 7/16 to the
 * right, and 3/16, 5/16 and 1/16 to the row below.
 */
public class ErrorDiffusion extends FilterImagePlugin 
{
    public void load() 
    {
        define("threshold", 128);
    }

    public void process(FilterImage src, FilterImage dst) 
    {
        double threshold = get("threshold");
        int w = src.getWidth(), h = src.getHeight();
        int[] levels = levels(src), out = dst.getPixels();
        double[] v = new double[levels.length];
        for (int i = 0; i < v.length; i++)
            v[i] = levels[i];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) 
            {
                int i = y * w + x;
                boolean white = v[i] >= threshold;
                out[i] = white ? WHITE : BLACK;
                double err = v[i] - (white ? 255 : 0);
                if (x + 1 < w)
                    v[i + 1] += err * 7 / 16;
                if (y + 1 < h) 
                {
                    if (x > 0)
                        v[i + w - 1] += err * 3 / 16;
                    v[i + w] += err * 5 / 16;
                    if (x + 1 < w)
                        v[i + w + 1] += err / 16;
                }
            }
    }
}
