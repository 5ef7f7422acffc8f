// Stand-in for the report engine's ellipse element.
package com.garrara.rx.engine;

/**
 * An ellipse inside its box, outlined with its pen.
 */
public class RXPrintEllipse extends RXPrintElement {

    private static final long serialVersionUID = 1L;

    private final RXPen linePen = new RXPen();

    public RXPrintEllipse(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public RXPen getLinePen() {
        return linePen;
    }
}
