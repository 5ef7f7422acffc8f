// Stand-in for the report engine's text element.
package com.garrara.rx.engine;

import java.awt.Color;

/**
 * A text in a box. The markup is "none" for plain text; any other markup means the text carries
 * tags such as &lt;style forecolor="#FF0000"&gt;.
 */
public class RXPrintText extends RXPrintElement {

    private static final long serialVersionUID = 1L;

    private String text;
    private String markup = "none";
    private Color forecolor = Color.BLACK;
    private RXStyle style;
    private final RXLineBox lineBox = new RXLineBox();

    public RXPrintText(int x, int y, int width, int height, String text) {
        super(x, y, width, height);
        this.text = text;
    }

    public String getFullText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMarkup() {
        return markup;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }

    public Color getForecolor() {
        return forecolor;
    }

    public void setForecolor(Color forecolor) {
        this.forecolor = forecolor;
    }

    /**
     * May be null.
     */
    public RXStyle getStyle() {
        return style;
    }

    public void setStyle(RXStyle style) {
        this.style = style;
    }

    public RXLineBox getLineBox() {
        return lineBox;
    }
}
