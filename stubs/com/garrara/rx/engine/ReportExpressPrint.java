// Stand-in for the report engine's filled report: pages of placed elements and the styles they use.
package com.garrara.rx.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A filled report. Page width and height are in points and are the same for every page.
 */
public class ReportExpressPrint implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageWidth;
    private int pageHeight;
    private List<RXPrintPage> pages = new ArrayList<>();
    private RXStyle defaultStyle;
    private List<RXStyle> styles = new ArrayList<>();

    public ReportExpressPrint(int pageWidth, int pageHeight) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public List<RXPrintPage> getPages() {
        return pages;
    }

    public void addPage(RXPrintPage page) {
        pages.add(page);
    }

    /**
     * May be null.
     */
    public RXStyle getDefaultStyle() {
        return defaultStyle;
    }

    public void setDefaultStyle(RXStyle defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    public List<RXStyle> getStylesList() {
        return styles;
    }

    public void addStyle(RXStyle style) {
        styles.add(style);
    }
}
