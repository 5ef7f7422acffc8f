// Stand-in for the report engine's exporter parameter keys.
package com.garrara.rx.engine;

/**
 * Keys for RXExporter.setParameter. OFFSET_X and OFFSET_Y are Integers in pixels.
 */
public class RXExporterParameter {

    public static final RXExporterParameter REPORTEXPRESS_PRINT = new RXExporterParameter("Print");
    public static final RXExporterParameter PAGE_INDEX = new RXExporterParameter("Page Index");
    public static final RXExporterParameter CHARACTER_ENCODING = new RXExporterParameter("Character Encoding");
    public static final RXExporterParameter OFFSET_X = new RXExporterParameter("Offset X");
    public static final RXExporterParameter OFFSET_Y = new RXExporterParameter("Offset Y");
    public static final RXExporterParameter IGNORE_PAGE_MARGINS = new RXExporterParameter("Ignore Page Margins");

    private final String name;

    protected RXExporterParameter(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
