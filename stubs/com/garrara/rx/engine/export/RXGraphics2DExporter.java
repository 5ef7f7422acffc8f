// Stand-in for the report engine's exporter that draws a page of a report on a Graphics2D.
package com.garrara.rx.engine.export;

import com.garrara.rx.engine.RXExporter;
import com.garrara.rx.engine.RXExporterParameter;
import com.garrara.rx.engine.RXLineBox;
import com.garrara.rx.engine.RXPen;
import com.garrara.rx.engine.RXPrintElement;
import com.garrara.rx.engine.RXPrintEllipse;
import com.garrara.rx.engine.RXPrintFrame;
import com.garrara.rx.engine.RXPrintRectangle;
import com.garrara.rx.engine.RXPrintText;
import com.garrara.rx.engine.ReportExpressPrint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws page PAGE_INDEX of REPORTEXPRESS_PRINT on GRAPHICS_2D, scaled by ZOOM_RATIO and moved by
 * OFFSET_X and OFFSET_Y pixels: a white page, then the elements in list order. Shapes and borders
 * are drawn with one-point lines; text is drawn in a 10-point sans-serif font, clipped to its box.
 * CHARACTER_ENCODING and IGNORE_PAGE_MARGINS are accepted and have no effect.
 */
public class RXGraphics2DExporter implements RXExporter {

    private final Map<RXExporterParameter, Object> parameters = new HashMap<>();

    @Override
    public void setParameter(RXExporterParameter parameter, Object value) {
        parameters.put(parameter, value);
    }

    @Override
    public void exportReport() {
        ReportExpressPrint print = (ReportExpressPrint) parameters.get(RXExporterParameter.REPORTEXPRESS_PRINT);
        int pageIndex = intParameter(RXExporterParameter.PAGE_INDEX, 0);
        float zoom = ((Number) parameters.getOrDefault(RXGraphics2DExporterParameter.ZOOM_RATIO, 1f)).floatValue();

        Graphics2D g = (Graphics2D) ((Graphics2D) parameters.get(RXGraphics2DExporterParameter.GRAPHICS_2D)).create();
        try {
            g.translate(intParameter(RXExporterParameter.OFFSET_X, 0), intParameter(RXExporterParameter.OFFSET_Y, 0));
            g.scale(zoom, zoom);
            g.setColor(Color.WHITE);
            g.fill(new Rectangle2D.Float(0, 0, print.getPageWidth(), print.getPageHeight()));
            drawElements(g, print.getPages().get(pageIndex).getElements());
        } finally {
            g.dispose();
        }
    }

    private int intParameter(RXExporterParameter parameter, int defaultValue) {
        Object value = parameters.get(parameter);
        return value == null ? defaultValue : ((Number) value).intValue();
    }

    private void drawElements(Graphics2D g, List<RXPrintElement> elements) {
        for (RXPrintElement element : elements) {
            if (element instanceof RXPrintFrame) {
                RXPrintFrame frame = (RXPrintFrame) element;
                Graphics2D fg = (Graphics2D) g.create();
                fg.translate(frame.getX(), frame.getY());
                fg.clip(new Rectangle2D.Float(0, 0, frame.getWidth(), frame.getHeight()));
                drawElements(fg, frame.getElements());
                fg.dispose();
                drawBorders(g, element, frame.getLineBox());
            } else if (element instanceof RXPrintText) {
                drawText(g, (RXPrintText) element);
            } else if (element instanceof RXPrintRectangle) {
                drawShape(g, ((RXPrintRectangle) element).getLinePen(), new Rectangle2D.Float(
                        element.getX(), element.getY(), element.getWidth(), element.getHeight()));
            } else if (element instanceof RXPrintEllipse) {
                drawShape(g, ((RXPrintEllipse) element).getLinePen(), new Ellipse2D.Float(
                        element.getX(), element.getY(), element.getWidth(), element.getHeight()));
            }
        }
    }

    /**
     * Draws the lines one under another from the top of the box. With a markup other than "none"
     * the tags are left out.
     */
    private void drawText(Graphics2D g, RXPrintText text) {
        String s = text.getFullText();
        if (s != null) {
            if (!"none".equalsIgnoreCase(text.getMarkup()))
                s = s.replaceAll("<[^>]*>", "");
            Graphics2D tg = (Graphics2D) g.create();
            tg.clip(new Rectangle2D.Float(text.getX(), text.getY(), text.getWidth(), text.getHeight()));
            tg.setColor(text.getForecolor());
            tg.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
            int lineHeight = tg.getFontMetrics().getHeight();
            int baseline = text.getY() + tg.getFontMetrics().getAscent();
            for (String line : s.split("\n")) {
                tg.drawString(line, text.getX(), baseline);
                baseline += lineHeight;
            }
            tg.dispose();
        }
        drawBorders(g, text, text.getLineBox());
    }

    private void drawShape(Graphics2D g, RXPen pen, Shape shape) {
        if (pen.getLineColor() != null) {
            g.setColor(pen.getLineColor());
            g.draw(shape);
        }
    }

    private void drawBorders(Graphics2D g, RXPrintElement e, RXLineBox box) {
        float x1 = e.getX(), y1 = e.getY(), x2 = x1 + e.getWidth(), y2 = y1 + e.getHeight();
        drawShape(g, box.getTopPen(), new Line2D.Float(x1, y1, x2, y1));
        drawShape(g, box.getBottomPen(), new Line2D.Float(x1, y2, x2, y2));
        drawShape(g, box.getLeftPen(), new Line2D.Float(x1, y1, x1, y2));
        drawShape(g, box.getRightPen(), new Line2D.Float(x2, y1, x2, y2));
    }
}
