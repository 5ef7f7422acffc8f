// Stand-in for the report engine's pen, the colour of a line or border.
package com.garrara.rx.engine;

import java.awt.Color;
import java.io.Serializable;

/**
 * A line one point wide. A pen without a colour draws nothing.
 */
public class RXPen implements Serializable {

    private static final long serialVersionUID = 1L;

    private Color lineColor;

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }
}
