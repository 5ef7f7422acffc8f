package com.garrara.rx.export.tiff;

import com.garrara.pdfutils.utils.StringUtils;
import com.garrara.rx.engine.RXPrintElement;
import com.garrara.rx.engine.RXPrintEllipse;
import com.garrara.rx.engine.RXPrintFrame;
import com.garrara.rx.engine.RXPrintPage;
import com.garrara.rx.engine.RXPrintRectangle;
import com.garrara.rx.engine.RXPrintText;
import com.garrara.rx.engine.RXStyle;
import com.garrara.rx.engine.ReportExpressPrint;

import java.awt.Color;
import java.util.List;

/**
 * Forces every color in a print to black, in place: the default style, all listed styles, and the
 * text, frame borders, rectangles and ellipses on each page.
 */
public class TiffRxPrint {

   private final Color defColor = Color.BLACK;
   private final String htmlColor = "#000000";

   /**
    * Replace all of the color information with black.
    */
   private RXPrintText getRXPrintText(RXPrintText text) {
      String markup = text.getMarkup();

      /** neutralize forecolor attributes and wrap the text in a black style */
      if (!markup.equalsIgnoreCase("none")) {
         String s = text.getFullText();
         s = StringUtils.replaceAll(s, "forecolor=", "a=");
         s = "<style forecolor=\"" + htmlColor + "\">" + s + "</style>";

         text.setText(s);
      }

      // The shared style is recolored too, so any element inheriting it renders black.
      RXStyle style = text.getStyle();
      if (style != null) {
         style.setForecolor(defColor);
         text.setForecolor(defColor);
      }
      // Set whether or not a style exists, so elements without a style are covered.
      text.setForecolor(defColor);

      text.getLineBox().getLeftPen().setLineColor(defColor);
      text.getLineBox().getRightPen().setLineColor(defColor);
      text.getLineBox().getTopPen().setLineColor(defColor);
      text.getLineBox().getBottomPen().setLineColor(defColor);

      return text;
   }

   /**
    * Recurses through nested frames, recoloring borders and elements in the frame's own list.
    */
   private void exportFrame(RXPrintFrame frame, RXStyle defstyle) throws Exception {
      List<RXPrintElement> elements = frame.getElements();

      for (int j = 0; j < elements.size(); j++) {
         RXPrintElement element = elements.get(j);

         // Handle another frame
         if (element instanceof RXPrintFrame) {
            RXPrintFrame childFrame = (RXPrintFrame) element;
            childFrame.getLineBox().getLeftPen().setLineColor(defColor);
            childFrame.getLineBox().getRightPen().setLineColor(defColor);
            childFrame.getLineBox().getTopPen().setLineColor(defColor);
            childFrame.getLineBox().getBottomPen().setLineColor(defColor);

            exportFrame(childFrame, defstyle);
         }

         // Handle text
         else if (element instanceof RXPrintText) {
            RXPrintText text = (RXPrintText) element;

            text = getRXPrintText(text);

            // Removing then re-inserting at j keeps the size and order unchanged, so the index
            // loop stays aligned.
            elements.remove(j);
            elements.add(j, text);

         } else if (element instanceof RXPrintRectangle) {
            RXPrintRectangle rect = (RXPrintRectangle) element;
            rect.getLinePen().setLineColor(defColor);
         }

         else if (element instanceof RXPrintEllipse) {
            RXPrintEllipse ellipse = (RXPrintEllipse) element;
            ellipse.getLinePen().setLineColor(defColor);

         }

      }
   }

   /**
    * Mutates the given print and returns that same object.
    */
   public ReportExpressPrint getReportExpressPrint(ReportExpressPrint print) throws Exception {

      // Handle the style for the entire report
      RXStyle dstyle = print.getDefaultStyle();
      if (dstyle != null)
         dstyle.setForecolor(defColor);

      // And now any other styles
      List<RXStyle> list = print.getStylesList();
      for (int i = 0; i < list.size(); i++) {
         RXStyle style = (RXStyle) list.get(i);
         style.setForecolor(defColor);
      }

        
      List pages = print.getPages();

      // The page count is read once; pages added during the loop are not visited.
      int pageSize = print.getPages().size();
      for (int i = 0; i < pageSize; i++) {
         RXPrintPage page = (RXPrintPage) pages.get(i);

         List elements = page.getElements();

         for (int j = 0; j < elements.size(); j++) {
            RXPrintElement element = (RXPrintElement) elements.get(j);

            // Handle a frame
            if (element instanceof RXPrintFrame) {
               RXPrintFrame frame = (RXPrintFrame) element;
               frame.getLineBox().getLeftPen().setLineColor(defColor);
               frame.getLineBox().getRightPen().setLineColor(defColor);
               frame.getLineBox().getTopPen().setLineColor(defColor);
               frame.getLineBox().getBottomPen().setLineColor(defColor);

               exportFrame(frame, dstyle);
            }

            // Handle text
            else if (element instanceof RXPrintText) {
               RXPrintText text = (RXPrintText) element;

               text = getRXPrintText(text);

               elements.remove(j);
               elements.add(j, text);

            } else if (element instanceof RXPrintRectangle) {
               RXPrintRectangle rect = (RXPrintRectangle) element;
               rect.getLinePen().setLineColor(defColor);
            }

            else if (element instanceof RXPrintEllipse) {
               RXPrintEllipse ellipse = (RXPrintEllipse) element;
               ellipse.getLinePen().setLineColor(defColor);

            }

         }

         // Writes the edited list back to the page.
         page.setElements(elements);
      }

      return print;

   }

}
