// Stand-in for the report engine's line box, the four border pens of a text or frame.
package com.garrara.rx.engine;

import java.io.Serializable;

/**
 * The borders of a box, one pen per side. The pens start without a colour, so no border shows.
 */
public class RXLineBox implements Serializable {

    private static final long serialVersionUID = 1L;

    private final RXPen leftPen = new RXPen();
    private final RXPen rightPen = new RXPen();
    private final RXPen topPen = new RXPen();
    private final RXPen bottomPen = new RXPen();

    public RXPen getLeftPen() {
        return leftPen;
    }

    public RXPen getRightPen() {
        return rightPen;
    }

    public RXPen getTopPen() {
        return topPen;
    }

    public RXPen getBottomPen() {
        return bottomPen;
    }
}
