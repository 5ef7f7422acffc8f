// Stand-in for the report engine's common type of placed page elements.
package com.garrara.rx.engine;

import java.io.Serializable;

/**
 * An element placed on a page or in a frame. Position and size are in points; the position is
 * relative to the page, or to the enclosing frame.
 */
public abstract class RXPrintElement implements Serializable {

    private static final long serialVersionUID = 1L;

    private int x;
    private int y;
    private int width;
    private int height;

    protected RXPrintElement(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
