package com.garrara.image.filter;

import com.garrara.image.FilterImage;
import com.garrara.image.plugin.FilterImagePlugin;

/**
 * Changes brightness and contrast of each colour channel:
 * v becomes (v - 128) * (100 + contrast) / 100 + 128 + (1 - v / 255) * brightness, clamped to
 * 0-255. Brightness keeps white white: a negative one darkens the other levels in proportion,
 * a positive one lightens them.
 * Attributes: brightness (default 0) and contrast in percent (default 0).
 */
public class BrightnessAndContrast extends FilterImagePlugin 
{
    public void load() 
    {
        define("brightness", 0);
        define("contrast", 0);
    }

    public void process(FilterImage src, FilterImage dst) 
    {
        double brightness = get("brightness");
        double factor = (100 + get("contrast")) / 100;
        int[] in = src.getPixels(), out = dst.getPixels();
        for (int i = 0; i < in.length; i++) 
        {
            int argb = in[i] & 0xff000000;
            for (int shift = 16; shift >= 0; shift -= 8) 
            {
                int v = (in[i] >> shift) & 0xff;
                long c = Math.round((v - 128) * factor + 128 + (1 - v / 255.0) * brightness);
                argb |= (int) Math.max(0, Math.min(255, c)) << shift;
            }
            out[i] = argb;
        }
    }
}
