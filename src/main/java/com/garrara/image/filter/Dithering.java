package com.garrara.image.filter;

import com.garrara.image.FilterImage;
import com.garrara.image.plugin.FilterImagePlugin;

import java.util.Random;

/**
 * Random dithering: a pixel is white where its luminance is above a random level. The random
 * levels come from a fixed seed, so a run repeats. No attributes.
 */
public class Dithering extends FilterImagePlugin 
{
    private static final long SEED = 1L;

    public void load() 
    {
    }

    public void process(FilterImage src, FilterImage dst) 
    {
        Random random = new Random(SEED);
        int[] levels = levels(src), out = dst.getPixels();
        for (int i = 0; i < levels.length; i++)
            out[i] = levels[i] > random.nextInt(256) ? WHITE : BLACK;
    }
}
