package com.garrara.image.util;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Named filter attributes, kept in the order they were first set.
 */
public class FilterAttributes implements Serializable 
{
    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, Object> attributes = new LinkedHashMap<String, Object>();

    /**
     * Sets an attribute; a name set again keeps its place.
     * @param name an attribute name
     * @param value a Number or a numeric string
     */
    public void set(String name, Object value) 
    {
        attributes.put(name, value);
    }

    /**
     * @return the attributes themselves, in insertion order
     */
    public LinkedHashMap<String, Object> getAttributes() 
    {
        return attributes;
    }
}
