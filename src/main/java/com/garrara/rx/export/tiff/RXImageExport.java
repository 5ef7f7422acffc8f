/*
 * Renders the pages of a JasperReports print into raster images and writes them with ImageIO,
 * either one image per page or all pages stacked onto one canvas. The builder's settings fix the
 * zoom, page range, offsets, gap, image mode and colour model before any drawing. The JRExporter
 * produced by ExporterTransform then draws each page into a single shared BufferedImage, and the
 * seal is merged onto it after the first page. Output goes to the caller's stream or to files
 * named from a prefix, and the absolute paths of any files written are returned.
 */
package com.garrara.rx.export.tiff;

import com.garrara.sanselan.util.ImageResize;
import com.garrara.utils.ISealInfo;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRGraphics2DExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.lang.Validate;

public class RXImageExport {

	/**
	 * The report being exported. toImage may replace it with the TiffRxPrint result, so a later
	 * call on the same object starts from that converted print.
	 */
	private JasperPrint print;

	/**
	 * Wraps an already filled report as given; nothing is loaded or checked.
	 */
	public RXImageExport(JasperPrint print) {
		this.print = print;
	}

	public RXImageExport(String sourceFileName) throws Exception {
		File sourceFile = new File(sourceFileName);
		// The loaded object is cast to JasperPrint, so a file holding any other type fails
		// with ClassCastException.
		this.print = (JasperPrint) JRLoader.loadObject(sourceFile);
	}

	/**
	 * Loads a serialized JasperPrint from the file, with the same cast as the String constructor.
	 */
	public RXImageExport(File sourceFile) throws Exception {
		this.print = (JasperPrint) JRLoader.loadObject(sourceFile);
	}

	/**
	 * Builds the settings with Exporters.imageExporter for the given stream and type and runs the
	 * main export, so the one-image limit for streams below applies.
	 */
	public List<String> toImage(OutputStream outputStream, ImageType imageType)
			throws Exception {
		return toImage(Exporters.imageExporter(outputStream, imageType));
	}

	/**
	 * Returns the absolute paths of the files written; the list stays empty when output goes to a
	 * stream.
	 */
	public List<String> toImage(
			ImageExporterBuilder imageExporterBuilder
	) throws Exception {
		Validate.notNull(imageExporterBuilder, "imageExporterBuilder must not be null");

		List<String> fileList = new ArrayList<>();

		ImageExporter imageExporter = imageExporterBuilder.build();

		JRExporter exporter = new ExporterTransform (imageExporter).transform();

		// Any colour count below 64 triggers the conversion, including zero or a negative count.
		if(imageExporter.getnColors() < 64){
    		TiffRxPrint tiffrxprint = new TiffRxPrint();
    		this.print = tiffrxprint.getJasperPrint(this.print);
		}

    	ISealInfo sealInfo = imageExporter.getSealInfo();
    	boolean singleImage =imageExporter.getSingleImage();
    	boolean landscape =imageExporter.getLandscape();

    	Integer fromPage = null;
    	Integer toPage = null;

    	float zoom = 1f;
    	long dpi = -1;

    	// The lowercased enum name is the ImageIO format name; only the file extension differs,
    	// and only for JPEG2000, which is saved with "jpg".
    	String imageType = imageExporter.getImageType().name().toLowerCase();
    	String ext = imageExporter.getImageType() == ImageType.JPEG2000 ? "jpg" : imageType;

    	int offsetX = 0, offsetY = 0;
        int pageGap = 0;


        if(imageExporter.getDpi() != null)
        	dpi = imageExporter.getDpi();

		// dpi 체크
        if(dpi > 72){
        	zoom = dpi/72f;
    	}else if(imageExporter.getZoom() != null){
    		zoom = imageExporter.getZoom();
    	}

		// gap 체크
    	if(singleImage){
            if(imageExporter.getOffsetX() != null )
            	offsetX = imageExporter.getOffsetX();
            if(imageExporter.getOffsetY() != null )
            	offsetY = imageExporter.getOffsetY();

            if(imageExporter.getPageGap() != null )
            	pageGap = imageExporter.getPageGap();
    	}

		// page check
      	if(imageExporter.getPageIndex() != null && imageExporter.getPageIndex() >= 0){
      		fromPage = imageExporter.getPageIndex();
      		toPage = imageExporter.getPageIndex()+1;
      	}else {
      		if(imageExporter.getStartPageIndex() != null )
      			fromPage = imageExporter.getStartPageIndex();
      		if(imageExporter.getEndPageIndex() != null )
      			toPage = imageExporter.getEndPageIndex();
      	}

	    // A null or -1 bound means an open end: from the first page, or through the last page.
	    if(fromPage == null || fromPage == -1)
    		fromPage = 0;
    	if(toPage == null || toPage == -1)
    		toPage = print.getPages().size();

		String outputFilePrefix = null;
    	OutputStream out = imageExporter.getOutputStream();

		// A stream can take only one image, so a range of more than one page from a multi-page
		// print is rejected unless everything goes onto a single canvas.
		if(out == null)
			outputFilePrefix = imageExporter.getOutputFilePrefix();
    	else{
    		if(print.getPages().size() > 1 &&  !singleImage && toPage - fromPage > 1){
				throw new Exception("한 페이지 이상의 rxprint를 OutputStream으로 저장할 수 없습니다.");
    		}
    	}

    	int pages = toPage-fromPage;
    	int pageWidth = (int)(print.getPageWidth() * zoom);
    	int pageHeight= (int)(print.getPageHeight() * zoom);

        int width = pageWidth;
        if(singleImage){
        	if(!landscape)
        		width =  pageWidth + offsetX*2;
        	else
        		width =  pageWidth*pages + pageGap*(pages -1)+offsetX*2;
        }

        // Portrait stacks pages vertically: 3 pages of height 842 at zoom 1, gap 10 and offsetY 20
        // give 842*3 + 10*2 + 20*2 = 2586.
        int height = pageHeight;
        if(singleImage){
        	if(!landscape)
        		height =  pageHeight*pages+pageGap*(pages -1)+offsetY*2;
        	else
        		height =  pageHeight + offsetY*2;
        }

		BufferedImage pageImage = null ;

		// Indexed mode with a positive colour count uses the supplied palette, or else the grey
		// ramp from createColorModel.
		if (imageExporter.getImageMode() == BufferedImage.TYPE_BYTE_INDEXED && imageExporter.getnColors() > 0) {
    		IndexColorModel colorModel = imageExporter.getColorModel();
    		IndexColorModel cm = (colorModel == null)?createColorModel(imageExporter.getnColors()):colorModel;

    		pageImage = new BufferedImage(width,height, imageExporter.getImageMode(),cm);
    	}else{
    		pageImage = new BufferedImage(width,height, imageExporter.getImageMode());
    	}

		// w is the running position along the stacking axis. It starts at that axis's offset and
		// grows by one page plus the gap after each page.
		int w =0;
		if(singleImage){
        	if(!landscape)
        		w = offsetY;
        	else
        		w = offsetX;
        }

		try{
			for (int i = 0; i < pages; i++) {
				exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);

				exporter.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D, pageImage.getGraphics());

				exporter.setParameter(JRGraphics2DExporterParameter.ZOOM_RATIO, zoom);

	            if(singleImage){
	            	if(!landscape){
	            		exporter.setParameter(JRGraphics2DExporterParameter.OFFSET_X,new Integer(offsetX));
		            	exporter.setParameter(JRGraphics2DExporterParameter.OFFSET_Y,new Integer(w));
	            	}else{
	            		exporter.setParameter(JRGraphics2DExporterParameter.OFFSET_X,new Integer(w));
		            	exporter.setParameter(JRGraphics2DExporterParameter.OFFSET_Y,new Integer(offsetY));
	            	}
	            }
				// Post-increment exports the current page and moves fromPage on to the next one.
				exporter.setParameter(JRExporterParameter.PAGE_INDEX,new Integer(fromPage++));
				exporter.exportReport();

				// The seal is drawn only once, after the first page. Its y position is measured
				// from the bottom of the whole canvas, so in portrait single-image mode it lands
				// relative to the last page's area.
				if(i==0 && sealInfo!=null)
	    			pageImage = mergeSeal(pageImage,zoom,sealInfo);

	            if(singleImage){
	            	if(!landscape){
	            		w += pageHeight+pageGap;
	            	}else{
	            		w += pageWidth+pageGap;
	            	}
	            }else{
	            	if(outputFilePrefix != null){
	            		// Names are the prefix plus a three-digit position from 1: prefix "out"
	            		// with PNG gives out001.png, out002.png and so on.
	            		String fs = outputFilePrefix + FormatNumber(i+1,"#000") + "." + ext;
	            		File f = new File(fs);

	            		fileList.add(f.getAbsolutePath());
	            		out = new FileOutputStream(f);
	            	}

	            	// The stream is closed after each page, including a stream the caller
	            	// supplied.
	            	boolean written = ImageIO.write(pageImage, imageType, out);
					out.flush();
					out.close();
					if(!written)
						throw new Exception("No " + imageType + " writer takes this image mode");
	            }
			}

			// The stacked canvas is written once, after every page has been drawn.
			if(singleImage){
				if(outputFilePrefix != null){
					String fs = outputFilePrefix + "." + ext;
					File f = new File(fs);
            		fileList.add(f.getAbsolutePath());
					out = new FileOutputStream(f);
	            }
				boolean written = ImageIO.write(pageImage, imageType, out);
				// Only the file stream opened here is closed; a caller's stream stays open.
				if(outputFilePrefix != null)
					out.close();
				if(!written)
					throw new Exception("No " + imageType + " writer takes this image mode");
			}


		}catch(IOException ex){
			// Each failure is rethrown as a plain Exception with the original as its cause.
			throw new Exception(ex);
		}catch (Exception e) {
			throw new Exception(e);
		}

		return fileList;
	}

	/**
	 * Scales the seal by passing sealInfo.getScaleFactor()*zoom*2 to ImageResize and draws it in
	 * place on the given image. The top-left corner sits at x = sealX*zoom and y = height -
	 * sealY*zoom: height 1684, sealY 100 and zoom 2 put the top at y 1484.
	 */
	private BufferedImage mergeSeal(BufferedImage main,float zoom,ISealInfo sealInfo){
		BufferedImage seal = sealInfo.getSeal();

		//seal 크기조절
		seal = ImageResize.resizeImage(
				seal,
				(int)(sealInfo.getScaleFactor()*zoom*2));

		Graphics2D g = main.createGraphics();

		g.drawImage(seal, (int)(sealInfo.getSealX()*zoom) , main.getHeight()-(int)(sealInfo.getSealY()*zoom),null);

		g.dispose();
		main.flush();

		return main;
	}

	/**
	 * "#000" pads to at least three digits: 7 gives "007" and 1234 gives "1234". A pattern
	 * DecimalFormat rejects falls back to the plain number.
	 */
	private String FormatNumber(int number,String pattern){

		String ret = "";

		try{
			ret = new DecimalFormat(pattern).format(number);
		}catch(Exception e){
			ret = String.valueOf(number);
		}

		return ret;

	}

	private IndexColorModel createColorModel(int numberColors) {
	    int ii;
	    // A single colour gives the one entry 0. With 4 colours the step is 85, giving greys 0,
	    // 85, 170 and 255.
	    int scaleFactor = 255/Math.max(1, numberColors - 1);
	    byte cval[] = new byte[numberColors];

	    for(ii = 0; ii < numberColors; ii++) {
	        cval[ii] = (byte)(ii * scaleFactor);
	    }

	    IndexColorModel colorModel = new IndexColorModel(8, numberColors, cval, cval, cval);

	    return colorModel;
	 }
}
