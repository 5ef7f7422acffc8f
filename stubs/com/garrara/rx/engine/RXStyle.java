// Stand-in for the report engine's named style.
package com.garrara.rx.engine;

import java.awt.Color;
import java.io.Serializable;

/**
 * A style shared by elements. Only its forecolor is kept.
 */
public class RXStyle implements Serializable {

    private static final long serialVersionUID = 1L;

    private Color forecolor;

    public Color getForecolor() {
        return forecolor;
    }

    public void setForecolor(Color forecolor) {
        this.forecolor = forecolor;
    }
}
