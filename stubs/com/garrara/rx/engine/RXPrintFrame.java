// Stand-in for the report engine's frame element, a box holding other elements.
package com.garrara.rx.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A box with borders whose elements are placed relative to the frame's top left corner.
 */
public class RXPrintFrame extends RXPrintElement {

    private static final long serialVersionUID = 1L;

    private List<RXPrintElement> elements = new ArrayList<>();
    private final RXLineBox lineBox = new RXLineBox();

    public RXPrintFrame(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public List<RXPrintElement> getElements() {
        return elements;
    }

    public void addElement(RXPrintElement element) {
        elements.add(element);
    }

    public RXLineBox getLineBox() {
        return lineBox;
    }
}
