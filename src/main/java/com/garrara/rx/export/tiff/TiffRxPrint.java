/*
 * Forces every colour in a filled JasperPrint to black. First the default style and each listed
 * style get a black forecolor. Then each page's elements are walked: text has its styled markup
 * rewritten and its forecolor and borders set to black, frames get black borders and are searched
 * recursively, and rectangles and ellipses get black pens. All edits change the passed objects in
 * place, and the same print instance is returned.
 */
package com.garrara.rx.export.tiff;

import com.garrara.pdfutils.utils.StringUtils;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintEllipse;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintRectangle;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.JasperPrint;

import java.awt.Color;
import java.util.List;

public class TiffRxPrint {

   /**
    * The single colour that every forecolor and pen is set to.
    */
   private final Color defColor = Color.BLACK;
   /**
    * Hex form of the same black, placed inside the styled-markup wrapper.
    */
   private final String htmlColor = "#000000";

   /**
    * Replace all of the color information with black.
    */
   private JRPrintText getJRPrintText(JRPrintText text) {
      String markup = text.getMarkup();

      /** neutralize forecolor attributes and wrap the text in a black style */
      if (!markup.equalsIgnoreCase("none")) {
         // For styled text, inline colour is neutralised before the wrapper is added. Renaming the
         // attribute turns, for example, <style forecolor="#ff0000"> into <style a="#ff0000">, so
         // nested style tags carry no forecolor attribute under the outer black style.
         String s = text.getFullText();
         s = StringUtils.replaceAll(s, "forecolor=", "a=");
         s = "<style forecolor=\"" + htmlColor + "\">" + s + "</style>";

         text.setText(s);
      }

      // The element's style is recoloured only when it exists. The element's own forecolor is set
      // regardless on the following lines.
      JRStyle style = text.getStyle();
      if (style != null) {
         style.setForecolor(defColor);
         text.setForecolor(defColor);
      }
      text.setForecolor(defColor);

      // All four border pens are set, so no side keeps its original colour.
      text.getLineBox().getLeftPen().setLineColor(defColor);
      text.getLineBox().getRightPen().setLineColor(defColor);
      text.getLineBox().getTopPen().setLineColor(defColor);
      text.getLineBox().getBottomPen().setLineColor(defColor);

      return text;
   }

   /**
    * Recursively recolours a frame's contents using the same element rules as the page loop.
    * Nested frames first get black borders and are then descended into, to whatever depth the
    * nesting goes.
    */
   private void exportFrame(JRPrintFrame frame, JRStyle defstyle) throws Exception {
      List<JRPrintElement> elements = frame.getElements();

      for (int j = 0; j < elements.size(); j++) {
         JRPrintElement element = elements.get(j);

         // Handle another frame
         if (element instanceof JRPrintFrame) {
            JRPrintFrame childFrame = (JRPrintFrame) element;
            childFrame.getLineBox().getLeftPen().setLineColor(defColor);
            childFrame.getLineBox().getRightPen().setLineColor(defColor);
            childFrame.getLineBox().getTopPen().setLineColor(defColor);
            childFrame.getLineBox().getBottomPen().setLineColor(defColor);

            exportFrame(childFrame, defstyle);
         }

         // Handle text
         else if (element instanceof JRPrintText) {
            JRPrintText text = (JRPrintText) element;

            text = getJRPrintText(text);

            // The method returns the same object, so removing it and reinserting at j keeps the
            // element's position and the list size unchanged. This keeps the loop index aligned.
            elements.remove(j);
            elements.add(j, text);

         } else if (element instanceof JRPrintRectangle) {
            JRPrintRectangle rect = (JRPrintRectangle) element;
            rect.getLinePen().setLineColor(defColor);
         }

         else if (element instanceof JRPrintEllipse) {
            JRPrintEllipse ellipse = (JRPrintEllipse) element;
            ellipse.getLinePen().setLineColor(defColor);

         }

      }
   }

   /**
    * Styles are blackened before elements are visited. Each page is then handled in order, and
    * each page's element list is given back to it afterwards.
    */
   public JasperPrint getJasperPrint(JasperPrint print) throws Exception {

      // Handle the style for the entire report
      JRStyle dstyle = print.getDefaultStyle();
      if (dstyle != null)
         dstyle.setForecolor(defColor);

      // And now any other styles
      List<JRStyle> list = print.getStylesList();
      for (int i = 0; i < list.size(); i++) {
         JRStyle style = list.get(i);
         style.setForecolor(defColor);
      }

        
      List pages = print.getPages();

      // The page count is read once; the loop only edits pages and never adds or removes them.
      int pageSize = print.getPages().size();
      for (int i = 0; i < pageSize; i++) {
         JRPrintPage page = (JRPrintPage) pages.get(i);

         List elements = page.getElements();

         for (int j = 0; j < elements.size(); j++) {
            JRPrintElement element = (JRPrintElement) elements.get(j);

            // Handle a frame
            if (element instanceof JRPrintFrame) {
               JRPrintFrame frame = (JRPrintFrame) element;
               frame.getLineBox().getLeftPen().setLineColor(defColor);
               frame.getLineBox().getRightPen().setLineColor(defColor);
               frame.getLineBox().getTopPen().setLineColor(defColor);
               frame.getLineBox().getBottomPen().setLineColor(defColor);

               // The frame's own borders are set first, then its children are handled.
               exportFrame(frame, dstyle);
            }

            // Handle text
            else if (element instanceof JRPrintText) {
               JRPrintText text = (JRPrintText) element;

               text = getJRPrintText(text);

               elements.remove(j);
               elements.add(j, text);

            } else if (element instanceof JRPrintRectangle) {
               JRPrintRectangle rect = (JRPrintRectangle) element;
               rect.getLinePen().setLineColor(defColor);
            }

            else if (element instanceof JRPrintEllipse) {
               JRPrintEllipse ellipse = (JRPrintEllipse) element;
               ellipse.getLinePen().setLineColor(defColor);

            }

         }

         // Hands the edited element list back to the page.
         page.setElements(elements);
      }

      return print;

   }

}
