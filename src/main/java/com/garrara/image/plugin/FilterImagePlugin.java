package com.garrara.image.plugin;

import com.garrara.image.FilterImage;
import com.garrara.image.util.BitmapImageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class of the image filters. A filter declares its numeric attributes with their
 * defaults in load(); setAttribute changes only the declared ones.
 */
public abstract class FilterImagePlugin 
{
    /** ARGB of an opaque black pixel */
    protected static final int BLACK = 0xff000000;
    /** ARGB of an opaque white pixel */
    protected static final int WHITE = 0xffffffff;

    private final Map<String, Double> attributes = new HashMap<String, Double>();

    /**
     * Sets the plugin's default attributes.
     */
    public abstract void load();

    /**
     * Sets an attribute the plugin uses; other names are ignored.
     * @param name an attribute name
     * @param value a Number or a numeric string
     */
    public void setAttribute(String name, Object value) 
    {
        if (attributes.containsKey(name))
            attributes.put(name, value instanceof Number ? ((Number) value).doubleValue()
                    : Double.parseDouble(value.toString().trim()));
    }

    /**
     * Filters the pixels of src into those of dst; both may be the same image.
     */
    public abstract void process(FilterImage src, FilterImage dst);

    /** Declares an attribute with its default value. */
    protected void define(String name, double value) 
    {
        attributes.put(name, value);
    }

    /** @return the current value of a declared attribute */
    protected double get(String name) 
    {
        return attributes.get(name);
    }

    /** @return the luminance (0 to 255) of each pixel of the image */
    protected static int[] levels(FilterImage image) 
    {
        int[] pixels = image.getPixels();
        int[] levels = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++)
            levels[i] = BitmapImageUtil.luminance(pixels[i]);
        return levels;
    }

    /** @return an opaque grey pixel of the given level */
    protected static int grey(int level) 
    {
        return 0xff000000 | level * 0x010101;
    }
}
