// Stand-in for the report engine's page of a filled report.
package com.garrara.rx.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page: its elements, drawn in list order.
 */
public class RXPrintPage implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RXPrintElement> elements = new ArrayList<>();

    public List<RXPrintElement> getElements() {
        return elements;
    }

    public void setElements(List<RXPrintElement> elements) {
        this.elements = elements;
    }

    public void addElement(RXPrintElement element) {
        elements.add(element);
    }
}
