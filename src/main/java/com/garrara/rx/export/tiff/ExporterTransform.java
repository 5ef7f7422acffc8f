package com.garrara.rx.export.tiff;

import com.garrara.rx.engine.RXExporter;
import com.garrara.rx.engine.RXExporterParameter;
import com.garrara.rx.engine.export.RXGraphics2DExporter;

public class ExporterTransform {
    private IExporter rxExporter;
    public ExporterTransform(IExporter rxExporter) {
        this.rxExporter = rxExporter;
    }
    /**
     * Only IImageExporter is supported. Any other IExporter throws, naming its class.
     */
    public RXExporter transform() throws Exception {
       if (this.rxExporter instanceof IImageExporter) {
            RXExporter rxExporter = image(
                  (IImageExporter) this.rxExporter
            );
         return rxExporter;
      }
      else {
         throw new Exception(
               "Exporter " + this.rxExporter.getClass().getName() + " not supported"
         );
      }
   }
    /**
     * Copies character encoding, Y offset and ignore-page-margins. Each is copied only when
     * non-null, so unset values keep the RXGraphics2DExporter defaults.
     */
    public RXExporter image(IImageExporter imgexporter) throws Exception {
       try {
              RXGraphics2DExporter rxexporter = new RXGraphics2DExporter();

             if (imgexporter.getCharacterEncoding() != null) {
                  rxexporter.setParameter(RXExporterParameter.CHARACTER_ENCODING, imgexporter.getCharacterEncoding());
               }
             if (imgexporter.getOffsetY() != null) {
                  rxexporter.setParameter(RXExporterParameter.OFFSET_Y, imgexporter.getOffsetY());
               }
             if (imgexporter.getIgnorePageMargins() != null) {
                  rxexporter.setParameter(RXExporterParameter.IGNORE_PAGE_MARGINS, imgexporter.getIgnorePageMargins());
             }
             return rxexporter;
         } catch (Exception e) {
         // Any failure is rethrown as a plain Exception carrying the original as its cause.
         throw new Exception(e);
      }
   }
}
