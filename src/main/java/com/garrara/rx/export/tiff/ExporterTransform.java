/*
 * Turns an exporter description into a JasperReports exporter. transform checks the description's
 * type, and for image exporters, image creates a JRGraphics2DExporter and copies settings onto it
 * as parameters. The description is fixed at construction and read on each call.
 */
package com.garrara.rx.export.tiff;

import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.export.JRGraphics2DExporter;

public class ExporterTransform {
    private IExporter rxExporter;
    public ExporterTransform(IExporter rxExporter) {
        this.rxExporter = rxExporter;
    }
    public JRExporter transform() throws Exception {
       if (this.rxExporter instanceof IImageExporter) {
         return image(
                  (IImageExporter) this.rxExporter
            );
      }
      else {
         // Any exporter that is not an IImageExporter is rejected, with its class name in the
         // message.
         throw new Exception(
               "Exporter " + this.rxExporter.getClass().getName() + " not supported"
         );
      }
   }
    /**
     * Copies character encoding, Y offset and ignore-page-margins. Each is copied only when
     * non-null, so unset values keep the JRGraphics2DExporter defaults.
     */
    public JRExporter image(IImageExporter imgexporter) throws Exception {
       try {
              JRGraphics2DExporter rxexporter = new JRGraphics2DExporter();

             if (imgexporter.getCharacterEncoding() != null) {
                  rxexporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, imgexporter.getCharacterEncoding());
               }
             if (imgexporter.getOffsetY() != null) {
                  rxexporter.setParameter(JRExporterParameter.OFFSET_Y, imgexporter.getOffsetY());
               }
             if (imgexporter.getIgnorePageMargins() != null) {
                  rxexporter.setParameter(JRExporterParameter.IGNORE_PAGE_MARGINS, imgexporter.getIgnorePageMargins());
             }
             return rxexporter;
         } catch (Exception e) {
         // Failures while setting parameters are rethrown as a plain Exception that carries the
         // original as its cause.
         throw new Exception(e);
      }
   }
}
