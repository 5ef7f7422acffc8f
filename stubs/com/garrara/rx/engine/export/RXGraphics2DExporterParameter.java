// Stand-in for the report engine's parameter keys of the Graphics2D exporter.
package com.garrara.rx.engine.export;

import com.garrara.rx.engine.RXExporterParameter;

/**
 * GRAPHICS_2D is the target graphics; ZOOM_RATIO is a Float, pixels per point.
 */
public class RXGraphics2DExporterParameter extends RXExporterParameter {

    public static final RXGraphics2DExporterParameter GRAPHICS_2D = new RXGraphics2DExporterParameter("Graphics2D");
    public static final RXGraphics2DExporterParameter ZOOM_RATIO = new RXGraphics2DExporterParameter("Zoom Ratio");

    protected RXGraphics2DExporterParameter(String name) {
        super(name);
    }
}
