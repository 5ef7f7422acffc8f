// Stand-in for the report engine's rectangle element.
package com.garrara.rx.engine;

/**
 * A rectangle outlined with its pen.
 */
public class RXPrintRectangle extends RXPrintElement {

    private static final long serialVersionUID = 1L;

    private final RXPen linePen = new RXPen();

    public RXPrintRectangle(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public RXPen getLinePen() {
        return linePen;
    }
}
