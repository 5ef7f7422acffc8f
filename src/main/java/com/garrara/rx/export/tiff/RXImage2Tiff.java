/*
 * Converts one or more raster images into TIFF files, optionally filtering each one first. The
 * constructors fill srcImage with a single given image, with every frame of a TIFF read through
 * Jimi, or with one image read by ImageIO. toTiffImage resolves the resolution and output name
 * from an ImageExporter. For each source image it converts the pixel type, applies the named
 * filter or a brightness-based "auto" choice, and writes the result through Sanselan. It returns
 * the absolute paths of the files.
 */
package com.garrara.rx.export.tiff;

import com.garrara.image.FilterImage;
import com.garrara.image.Filters;
import com.garrara.image.util.FilterAttributes;
import com.garrara.rx.export.ExportUtil;
import com.garrara.sanselan.ImageFormat;
import com.garrara.sanselan.ImageWriteException;
import com.garrara.sanselan.Sanselan;
import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiReader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.lang.Validate;

import sun.awt.image.ToolkitImage;

public class RXImage2Tiff {

	/**
	 * Source images in order; their count decides whether output names get a number.
	 */
	private List<BufferedImage> srcImage;

	public RXImage2Tiff(BufferedImage srcImage) {
		super();
		this.srcImage = new ArrayList<BufferedImage>();
		this.srcImage.add(srcImage);
	}

	public RXImage2Tiff(String sourceFileName) throws Exception {
		super();
		File sourceFile = new File(sourceFileName);
		srcImage = new ArrayList<BufferedImage>();
		// The suffix test is case-sensitive: "a.tif" and "a.tiff" are read frame by frame, while
		// "A.TIF" goes to ImageIO as one image, whose null result for an unreadable format is
		// stored as is.
		if (sourceFileName.endsWith("tif") || sourceFileName.endsWith(".tiff"))
			readTiffFrames(sourceFile);
		else
			srcImage.add(ImageIO.read(sourceFile));
	}

	public RXImage2Tiff(File sourceFile) throws Exception {
		super();
		String sourceFileName = sourceFile.getAbsolutePath();
		// readTiffFrames creates the list itself, so only the other branch needs to.
		if (sourceFileName.endsWith("tif") || sourceFileName.endsWith(".tiff"))
			readTiffFrames(sourceFile);
		else {
			srcImage = new ArrayList<BufferedImage>();
			srcImage.add(ImageIO.read(sourceFile));
		}
	}
	
	private BufferedImage ConvertColorModel(BufferedImage img, ImageExporter imageExporter) {
        // Copies img into a new image of the exporter's mode, or into an indexed image with the
        // given or a generated palette; the drawing does the conversion and leaves the source
        // unchanged.
        Rectangle rect = new Rectangle(img.getWidth(), img.getHeight());
        BufferedImage bufferedImage = null;
        if (imageExporter.getImageMode() == BufferedImage.TYPE_BYTE_INDEXED && imageExporter.getnColors() > 0) {
        	IndexColorModel colorModel = imageExporter.getColorModel();
			IndexColorModel cm = (colorModel == null ? createColorModel(imageExporter.getnColors()) : colorModel);
        	bufferedImage = new BufferedImage(rect.width, rect.height, imageExporter.getImageMode(), cm);
		} else {
        	bufferedImage = new BufferedImage(rect.width, rect.height, imageExporter.getImageMode());
		}
        Graphics g = bufferedImage.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return bufferedImage;
	}

	public String[] toTiffImage(OutputStream outputStream, ImageType imageType) throws Exception {
		return toTiffImage(Exporters.tiffExporter(outputStream, imageType));
	}

	public String[] toTiffImage(ImageExporterBuilder imageExporterBuilder) throws Exception {
		return toTiffImage(imageExporterBuilder, "");
	}

	public String[] toTiffImage(ImageExporterBuilder imageExporterBuilder, String delim) throws Exception {
        Validate.notNull(imageExporterBuilder, "imageExporterBuilder must not be null");
        ImageExporter imageExporter = imageExporterBuilder.build();
        float zoom = 1.0f;
        long dpi = -1;
        String imageType = imageExporter.getImageType().name().toLowerCase();
        if (imageExporter.getDpi() != null) {
            dpi = imageExporter.getDpi();
        }
        // A dpi above 72 wins and sets zoom to dpi/72, so 300 gives about 4.17. Otherwise dpi is
        // derived from zoom (default 1): a null or low dpi with zoom 2 becomes 144. Only dpi
        // reaches the output, as the resolution tags.
        if (dpi > 72) 
            zoom = (float)dpi/72.0f;
        else {
	        if (imageExporter.getZoom() != null) {
	            zoom = imageExporter.getZoom();
	        }
	        dpi = (long) (zoom * 72);
        }
        String outputFileName = imageExporter.getOutputFileName();
        if (outputFileName == null || outputFileName.equalsIgnoreCase("")) {
            outputFileName = imageExporter.getOutputFilePrefix();
        }
        if (outputFileName == null || outputFileName.equalsIgnoreCase("")) {
        	throw new Exception("Tiff \ud30c\uc77c \uc774\ub984\uc774 \uc124\uc815\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
        }

        int CompressionType = imageExporter.getTIFF_CompressionType();
        String[] tiffFileName = new String[srcImage.size()];
        // More than one source image switches to numbered names.
        boolean isMulti = (tiffFileName.length > 1);

        try {
            for (int i = 0; i < srcImage.size(); i++) {
            	BufferedImage img = srcImage.get(i);
            	img = ConvertColorModel(img, imageExporter);
                if (!imageExporter.getFiltername().equals("")) { //필터가 지정되었을 경우 
                	String filterName = imageExporter.getFiltername(); 
                	// "auto" picks a filter per image from its average brightness. At 200 or more
                	// it uses BrightnessAndContrast with brightness set to minus the average (220
                	// gives -220). Below that it uses ErrorDiffusion with the average as the
                	// threshold. Both cases print to standard output.
                	if (filterName.equalsIgnoreCase("auto")) {
                		FilterAttributes attribute = new FilterAttributes();
                		Filters filters = new Filters();
    					filters.setToBWImage(imageExporter.isToBWImage());
                    	int avgL = ExportUtil.getAverageBrightness(img);
        				System.out.println("\ud3c9\uade0 \ubc1d\uae30 = " + avgL);
        				if (avgL >= 200) {
        					System.out.println("BrightnessAndContrast");
        					attribute.set("brightness", -avgL);
        					filters.setFilterName("BrightnessAndContrast");
        				} else {
        					System.out.println("ErrorDiffusion");
        					attribute.set("threshold", avgL);
        					filters.setFilterName("ErrorDiffusion");
						}
        				filters.setAttributes(attribute);
        	        	FilterImage filterimage = new FilterImage(img);
        	        	img = filters.applyFilter(filterimage);
                	} else {
	                	// Named filter built anew from the exporter's settings for each image.
	                	Filters filters = new Filters();
	                	filters.setFilterName(imageExporter.getFiltername());
	                	filters.setAttributes(imageExporter.getAttribute());
	                	filters.setToBWImage(imageExporter.isToBWImage());
	        			FilterImage filterimage = new FilterImage(img);
	        			img = filters.applyFilter(filterimage);
                	}
    			}

                // outputFileName "scan" and type "tif" give "scan1.tif" and "scan2.tif" for
                // several images, and "scan.tif" for one.
                if (isMulti)
                	tiffFileName[i] = outputFileName + String.valueOf(i + 1) + "." + imageType;
                else
                	tiffFileName[i] = outputFileName + "." + imageType;
                
                Hashtable params = new Hashtable();
    			params.put("COMPRESSION", new Integer(CompressionType));
    			params.put("X_RESOLUTION", new Integer((int)dpi));
    			params.put("Y_RESOLUTION", new Integer((int)dpi));
                File outFile = new File(tiffFileName[i]);
                // The returned entry is the absolute path, resolved against the working directory.
                tiffFileName[i] = outFile.getAbsolutePath();
    			
                Sanselan.writeImage(img, outFile, ImageFormat.IMAGE_FORMAT_TIFF, params);
            }
            return tiffFileName;
        } catch (ImageWriteException ex) {
        	// Any failure is rethrown wrapped in a plain Exception; files written for earlier
        	// images remain on disk.
        	throw new Exception(ex);
        } catch (IOException ex) {
        	throw new Exception(ex);
        } catch (Exception e) {
        	throw new Exception(e);
        }
	}

    /**
     * scale is a percentage divided by 100, and sizes truncate, so 800x600 at 50 gives a 400x300
     * RGB image.
     */
    private BufferedImage resizeImage(BufferedImage src, float scale) {

        int w = src.getWidth();
        int h = src.getHeight();
        scale /= 100;
        int scaledW = (int) (w * scale);
        int scaledH = (int) (h * scale);

        BufferedImage dest = new BufferedImage(scaledW, scaledH, BufferedImage.TYPE_INT_RGB);
        AffineTransform tx = new AffineTransform();

        // Note that we only scale down for now!
        if (scale < 1.0) {
            tx.scale(scale, scale);
        }

        Graphics2D g2d = dest.createGraphics();
        // The scaled instance is drawn at the target size, so it fills all of dest.
        dest.getGraphics().drawImage(src.getScaledInstance(scaledW, scaledH, 20), 0, 0, scaledW, scaledH, null);
        g2d.dispose();

        return dest;

    }

    private void readTiffFrames(File tifF) throws Exception {
    	// Replaces srcImage with every frame the Jimi reader enumerates, in order, taking each as
    	// the ToolkitImage's BufferedImage; the stream is closed even when reading fails.
    	srcImage = new ArrayList<BufferedImage>();
        JimiReader reader;

        FileInputStream in = new FileInputStream(tifF);
        try {
            reader = Jimi.createJimiReader(in);

            Enumeration em = reader.getImageEnumeration();
            while (em.hasMoreElements()) {
                ToolkitImage o = (ToolkitImage) em.nextElement();
                srcImage.add(o.getBufferedImage());
            }
        } finally {
            in.close();
        }
    }

	private String FormatNumber(int dbl, String frm) {
		String ret = "";
		try {
			// DecimalFormat padding, so "000" turns 7 into "007"; if formatting fails, the plain
			// digits are used.
			ret = new DecimalFormat(frm).format(dbl);
		} catch (Exception e) {
			ret = String.valueOf(dbl);
		}
		return ret;
	}

	private String getTiffCompressionType(int type) {
		// Maps the CCITT group 3, CCITT group 4, LZW and PackBits codes to writer compression
		// names; any other code gives "CCITT T.4".
		String ret = "CCITT T.4";
		switch (type) {
		case ImageConstant.TIFF_COMPRESSION_CCITT_GROUP_3:
			ret = "CCITT T.4";
			break;
		case ImageConstant.TIFF_COMPRESSION_CCITT_GROUP_4:
			ret = "CCITT T.6";
			break;
		case ImageConstant.TIFF_COMPRESSION_LZW:
			ret = "LZW";
			break;
		case ImageConstant.TIFF_COMPRESSION_PACKBITS:
			ret = "PackBits";
			break;
		default :
			ret = "CCITT T.4";
			break;
			
		}
		return ret;
	}
	
	 /**
	  * Ramp palette in red and blue with green at 0; a single color gives the one entry 0. For
	  * example, 4 colors give entries 0, 85, 170, 255.
	  */
	 private IndexColorModel createColorModel(int numberColors) {
	        // With 2 colors the step is 255, giving entries 0 and 255.
	        int scaleFactor = 255 / Math.max(1, numberColors - 1);
	        byte []  rcomps = new byte [ numberColors ]; 
	        byte []  gcomps = new byte [ numberColors ]; 
	        byte []  bcomps = new byte [ numberColors ]; 
	        for (int ii = 0; ii < numberColors; ii++) {
	            rcomps [ ii ] = (byte) (ii * scaleFactor);
	            gcomps [ ii ] = (byte) 0;
	            bcomps [ ii ] = (byte) (ii * scaleFactor);
	        }
	        return new IndexColorModel(8, numberColors, rcomps, gcomps, bcomps);
	 }
}
