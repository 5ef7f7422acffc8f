/*
 * Loads a PDF, renders a range of its pages to images and writes them as TIFF, either one file per
 * page or one multi-page file. Each constructor stores the owner password and then loads the
 * document into pdfDoc, which every export call reads. An export takes zoom, resolution, page
 * range and file name from an ImageExporter. For each page it renders the image, converts its
 * pixel type, optionally filters it and writes a single-page TIFF through Sanselan. In multi-page
 * mode each such file goes to a temporary path, is read back with ImageIO and appended to one
 * shared writer stream whose metadata carries added artist, date and resolution tags.
 */
package com.garrara.rx.export.tiff;

import com.garrara.image.FilterImage;
import com.garrara.image.Filters;
import com.garrara.sanselan.ImageFormat;
import com.garrara.sanselan.ImageWriteException;
import com.garrara.sanselan.Sanselan;
import com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet;
import com.github.jaiimageio.plugins.tiff.TIFFField;
import com.github.jaiimageio.plugins.tiff.TIFFImageWriteParam;
import com.github.jaiimageio.plugins.tiff.TIFFTag;
import com.github.jaiimageio.plugins.tiff.TIFFTagSet;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.apache.commons.lang.Validate;
import org.icepdf.core.exceptions.PDFException;
import org.icepdf.core.exceptions.PDFSecurityException;
import org.icepdf.core.pobjects.Document;
import org.w3c.dom.Node;

public class PdfToTiffExportPro {

	/**
	 * Document loaded by a ReadPdfFile overload; each load replaces the previous one, and every
	 * export renders from it.
	 */
	private Document pdfDoc;
	/**
	 * Owner password handed to every loader; it must hold its value before ReadPdfFile runs.
	 */
	private String ownerPassword = null;
	
	/**
	 * Loads from a path, passing both verification flags and the owner password, then queries page
	 * 0's dimension and discards the result; any exception from these calls propagates out of the
	 * constructor.
	 */
	private void ReadPdfFile(String fs, boolean pdfVerifying, boolean crlVerify) throws FileNotFoundException, IOException, PDFException, PDFSecurityException, Exception
	{
		pdfDoc = new Document();
		pdfDoc.setFile(fs, pdfVerifying, crlVerify, ownerPassword);
		pdfDoc.getPageDimension(0,0.0f);
	}

	/**
	 * Same load as the path overload, using the file's absolute path.
	 */
	private void ReadPdfFile(File fs, boolean pdfVerifying, boolean crlVerify) throws FileNotFoundException, IOException, PDFException, PDFSecurityException, Exception
	{
		pdfDoc = new Document();
		pdfDoc.setFile(fs.getAbsolutePath(), pdfVerifying, crlVerify, ownerPassword);
		pdfDoc.getPageDimension(0,0.0f);
	}

	/**
	 * Loads from a stream through setInputStreamExt, with null as its second argument.
	 */
	private void ReadPdfFile(InputStream in, boolean pdfVerifying, boolean crlVerify) throws FileNotFoundException, IOException, PDFException, PDFSecurityException, Exception
	{
		pdfDoc = new Document();
		pdfDoc.setInputStreamExt(in, null, pdfVerifying, crlVerify, ownerPassword);
		pdfDoc.getPageDimension(0,0.0f);
	}

	/**
	 * Loads from an in-memory byte array.
	 */
	private void ReadPdfFile(byte[] in, boolean pdfVerifying, boolean crlVerify) throws FileNotFoundException, IOException, PDFException, PDFSecurityException, Exception
	{
		pdfDoc = new Document();
		pdfDoc.setByteArray(in, pdfVerifying, crlVerify, ownerPassword);
		pdfDoc.getPageDimension(0,0.0f);
	}
	
	public PdfToTiffExportPro(String sourceFileName, boolean pdfVerifying, boolean crlVerify, String ownerPassword) throws Exception {
		super();
		// Assigned before the load because ReadPdfFile reads the password from the field.
		this.ownerPassword = ownerPassword;
		ReadPdfFile(sourceFileName, pdfVerifying, crlVerify);
	}
	public PdfToTiffExportPro(File fs, boolean pdfVerifying, boolean crlVerify, String ownerPassword) throws Exception {
		super();
		this.ownerPassword = ownerPassword;
		ReadPdfFile(fs, pdfVerifying, crlVerify);
	}
	public PdfToTiffExportPro(InputStream in, boolean pdfVerifying, boolean crlVerify, String ownerPassword) throws Exception {
		super();
		this.ownerPassword = ownerPassword;
		ReadPdfFile(in, pdfVerifying, crlVerify);
	}
	public PdfToTiffExportPro(byte[] b, boolean pdfVerifying, boolean crlVerify, String ownerPassword) throws Exception {
		super();
		this.ownerPassword = ownerPassword;
		ReadPdfFile(b, pdfVerifying, crlVerify);
	}

	public List<String> toTiffImage(OutputStream outputStream, ImageType imageType) throws Exception {
		// Builds the exporter for this stream and type through Exporters and then exports with an
		// empty delimiter.
		return toTiffImage(Exporters.tiffExporter(outputStream, imageType));
	}

	public List<String> toTiffImage(ImageExporterBuilder imageExporterBuilder) throws Exception {
		// An empty delimiter gives single-page names such as "out001.tif".
		return toTiffImage(imageExporterBuilder, "");
	}
	public List<String> toTiffImage(ImageExporterBuilder imageExporterBuilder, String delim) throws Exception {
        // Returns absolute paths: one per page in single-file mode, or only the shared file in
        // multi-page mode.
        Validate.notNull(imageExporterBuilder, "imageExporterBuilder must not be null");
        List<String> fileList = new ArrayList<String>();
        ImageExporter imageExporter = imageExporterBuilder.build();

        Integer fromPage = null;
        Integer toPage = null;
        float zoom = 1.0f;
        long dpi = 72;
        String imageType = imageExporter.getImageType().name().toLowerCase();

        if (imageExporter.getZoom() != null) {
            zoom = imageExporter.getZoom();
        }
        // dpi follows zoom at 72 per unit and is truncated: zoom 1.5 gives 108, and zoom 2 gives
        // 144.
        dpi = (long) (zoom * 72f);
        // A page index of 0 or more selects just that page; otherwise the start and end indices
        // define the range.
        if (imageExporter.getPageIndex() != null && imageExporter.getPageIndex() >= 0) {
            fromPage = imageExporter.getPageIndex();
            toPage = imageExporter.getPageIndex();
        } else { // multiple pages
            if (imageExporter.getStartPageIndex() != null) {
                fromPage = imageExporter.getStartPageIndex();
            }
            if (imageExporter.getEndPageIndex() != null) {
                toPage = imageExporter.getEndPageIndex();
            }
        }

        // A null or -1 start means the first page, and a null or -1 end means the last page; a
        // 10-page document with neither set exports pages 0 to 9.
        if (fromPage == null || fromPage == -1) {
            fromPage = 0;
        }
        if (toPage == null || toPage == -1) {
            toPage = pdfDoc.getNumberOfPages() - 1;
        }

        String outputFileName = imageExporter.getOutputFileName();
        // An empty file name falls back to the prefix; if both are empty, an Exception with a
        // fixed message is thrown before anything is rendered or opened.
        if (outputFileName == null || outputFileName.equalsIgnoreCase("")) {
            outputFileName = imageExporter.getOutputFilePrefix();
        }
        if (outputFileName == null || outputFileName.equalsIgnoreCase("")) {
        	throw new Exception("Tiff \ud30c\uc77c \uc774\ub984\uc774 \uc124\uc815\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
        }

        boolean multiTiff = imageExporter.getMultiTiff();
        int pages = toPage - fromPage;
        Image pageImage = null;
        int CompressionType = imageExporter.getTIFF_CompressionType();
        ImageWriter tiffWriter = null;
        ImageOutputStream tiffIOS = null;
        TIFFImageWriteParam tiffParam = null;
        IIOMetadata metadata = null;
        File multiTiffFile = null;
        
        if (multiTiff) {
    		// Page 0 is rendered only for its width and height, which size the template image
    		// whose type selects the TIFF writer and default metadata.
    		BufferedImage mtiffimg = (BufferedImage)pdfDoc.getPageImage(0, 2, 5, 0f, zoom, imageExporter.getImageMode());
    		int width = mtiffimg.getWidth();
    		int height = mtiffimg.getHeight();
        	// Indexed mode with a positive color count uses the exporter's palette, or a generated
        	// ramp when none is given.
        	if (imageExporter.getImageMode() == BufferedImage.TYPE_BYTE_INDEXED && imageExporter.getnColors() > 0) {
            	IndexColorModel colorModel = imageExporter.getColorModel();
				IndexColorModel cm = (colorModel == null ? createColorModel(imageExporter.getnColors()) : colorModel);
        		pageImage = new BufferedImage(width, height, imageExporter.getImageMode(), cm);
			} else {
				pageImage = new BufferedImage(width, height, imageExporter.getImageMode());
			}
            
        	// All pages go to one file named outputFileName plus "." plus the lower-case type
        	// name, such as "report.tif"; it is the only path added to the list in this mode.
        	String mtifffs = outputFileName + "." + imageType;
        	multiTiffFile = new File(mtifffs);
            fileList.add(multiTiffFile.getAbsolutePath());
            // This stream stays open across the page loop and is closed in the finally block.
            tiffIOS = ImageIO.createImageOutputStream(multiTiffFile);
            ImageTypeSpecifier typeSpec = new ImageTypeSpecifier((RenderedImage)pageImage);
            Iterator<ImageWriter> writers = ImageIO.getImageWriters(typeSpec, "tiff");
            // The writer must accept the template's type, and the first match is bound to the
            // stream.
            if (writers.hasNext() == false)
        		throw new Exception("Appropriate Tiff writer not found");
             	tiffWriter = (ImageWriter)writers.next();
             	tiffWriter.setOutput(tiffIOS);
            tiffParam = new TIFFImageWriteParam(Locale.KOREAN);
            // Code 1 is no compression, which the writer takes as compression disabled.
            if (CompressionType == 1) {
                tiffParam.setCompressionMode(ImageWriteParam.MODE_DISABLED);
            } else {
                tiffParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                tiffParam.setCompressionType(getTiffCompressionType(CompressionType));
                // 1.0 requests the highest quality the chosen codec supports.
                tiffParam.setCompressionQuality(1.0f);
            }
            // Default metadata for this type and parameter; the same object is attached to every
            // appended page.
            metadata = (IIOMetadata)tiffWriter.getDefaultImageMetadata(typeSpec, tiffParam);
            
            TIFFTagSet set = BaselineTIFFTagSet.getInstance();
        	// getAsTree yields a DOM tree whose first child is taken as the IFD; fields appended
        	// there reach the metadata only through the mergeTree call below.
        	Node root = metadata.getAsTree(metadata.getNativeMetadataFormatName());
            Node ifd =root.getChildNodes().item(0);
           
            TIFFTag tag = set.getTag(BaselineTIFFTagSet.TAG_ARTIST);
            // Artist tag holding a fixed string.
            TIFFField field = new TIFFField(tag, TIFFTag.TIFF_ASCII, 1, new String[]{"ReportExpress Enterprise RXTiffExport"});
            ifd.appendChild(field.getAsNativeNode());
            
            tag = set.getTag(BaselineTIFFTagSet.TAG_DATE_TIME);
			// DateTime in TIFF's colon-separated form, taken once, so every page carries the same
			// time.
			field = new TIFFField(tag, TIFFTag.TIFF_ASCII, 1, new String[]{DateTime.getDate(new Date(), "yyyy:MM:dd HH:mm:ss")});
            ifd.appendChild(field.getAsNativeNode());
            
			tag = set.getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION);
            // Resolution as the rational dpi/1, such as 144/1 at zoom 2; the Y tag repeats it.
            field = new TIFFField(tag, TIFFTag.TIFF_RATIONAL, 1, new long[][] {{dpi,1}});
            ifd.appendChild(field.getAsNativeNode());
            
            tag = set.getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION);
            field = new TIFFField(tag, TIFFTag.TIFF_RATIONAL, 1, new long[][] {{dpi,1}});
            ifd.appendChild(field.getAsNativeNode());
            
            metadata.mergeTree(metadata.getNativeMetadataFormatName(), root);
        }

        Filters filters = null;
		// Filters is built once and reused for every page; with an empty name it stays null and
		// pages are written unfiltered.
		if (!imageExporter.getFiltername().equals("")) {
        	filters = new Filters();
        	filters.setFilterName(imageExporter.getFiltername());
        	filters.setAttributes(imageExporter.getAttribute());
        	filters.setToBWImage(imageExporter.isToBWImage());
		}
      
		// Counter for single-file names; it starts at 1 whatever fromPage is.
		int tiffCnt = 1;
        try {
        for (int i = fromPage; i <= toPage; i++) {
        	try {
        		// Each page renders with the same zoom and image mode as the template.
        		BufferedImage img = (BufferedImage)pdfDoc.getPageImage(i, 2, 5, 0f, zoom, imageExporter.getImageMode());
                Rectangle rect = new Rectangle(img.getWidth(), img.getHeight());
                BufferedImage bufferedImage = null;
                if (imageExporter.getImageMode() == BufferedImage.TYPE_BYTE_INDEXED && imageExporter.getnColors() > 0) {
                	IndexColorModel colorModel = imageExporter.getColorModel();
    				IndexColorModel cm = (colorModel == null ? createColorModel(imageExporter.getnColors()) : colorModel);
                	bufferedImage = new BufferedImage(rect.width, rect.height, imageExporter.getImageMode(), cm);
				} else {
					bufferedImage = new BufferedImage(rect.width, rect.height, imageExporter.getImageMode());
				}
                Graphics g = null;
                g = bufferedImage.createGraphics();
                // Drawing into the new image converts the rendered pixels to the requested type,
                // mapping them onto the palette in indexed mode.
                g.drawImage(img, 0, 0, null);
                g.dispose();

                if (!imageExporter.getFiltername().equals("") && filters != null) { //필터가 지정되었을 경우 
    	        	FilterImage filterimage = new FilterImage(bufferedImage);
    	        	bufferedImage = filters.applyFilter(filterimage);
                }

                String tiffFileName = "";
                if (multiTiff == false) {
	                // For example, outputFileName "out", delim "_", counter 2 and type "tif" give
	                // "out_002.tif".
	                tiffFileName = outputFileName + delim + FormatNumber(tiffCnt, "000") + "." + imageType;
	                File f = new File(tiffFileName);
	                fileList.add(f.getAbsolutePath());
	                f = null;
                } else {
	                // createTempFile makes an empty file in the default temp directory and only
	                // its name is kept, joined to java.io.tmpdir with exactly one separator.
	                String s = System.getProperty("file.separator");
					String tmpDir = System.getProperty("java.io.tmpdir");
					if (tmpDir.endsWith(s))
						tiffFileName = tmpDir + File.createTempFile("tempTiff", "").getName();
					else
						tiffFileName = tmpDir + s + File.createTempFile("tempTiff", "").getName();
                }
                
                Hashtable params = new Hashtable();
    			// Sanselan receives the raw compression code, and the dpi cast from long to int
    			// for both axes.
    			params.put("COMPRESSION", new Integer(CompressionType));
    			params.put("X_RESOLUTION", new Integer((int)dpi));
    			params.put("Y_RESOLUTION", new Integer((int)dpi));
                File outFile = new File(tiffFileName);
    			
                Sanselan.writeImage(bufferedImage, outFile, ImageFormat.IMAGE_FORMAT_TIFF, params);
                
                if (multiTiff) {
        			InputStream fis = new BufferedInputStream(new FileInputStream(tiffFileName));
        			try {
        				BufferedImage image = ImageIO.read(fis);     // Read the single image

        				IIOImage mimg = new IIOImage(image, null, metadata);
        				// The first page of the range starts the image sequence with write; each
        				// later page is appended after the last one by writeInsert with index -1.
        				if (i == fromPage)
        					tiffWriter.write(null, mimg, tiffParam);
        				else
        					tiffWriter.writeInsert(-1, mimg, tiffParam);

        				image.flush();
        			} finally {
        				fis.close();

        				// Removes the temporary single-page file once its image has been read, or
        				// reading or appending it failed.
        				File f = new File(tiffFileName);
        				if (f.exists())
        					f.delete();
        			}
					}
            } catch (ImageWriteException ex) {
            	// Any failure on a page is rethrown wrapped in a plain Exception, which ends the
            	// loop; files already written remain on disk.
            	throw new Exception(ex);
            } catch (IOException ex) {
            	throw new Exception(ex);
            } catch (Exception e) {
            	throw new Exception(e);
            }

            // Advanced only after a page has been written.
            tiffCnt++;
        }
        } finally {
            // Only multi-page mode has a shared stream to flush and close and a writer to
            // dispose, also when a page fails.
            if (multiTiff) {
                tiffIOS.flush();
                tiffIOS.close();
                tiffWriter.dispose();
            }
        }
        
        return fileList;
	}

	private String FormatNumber(int dbl, String frm) {
		String ret = "";
		try {
			// DecimalFormat pads to the pattern: "000" turns 7 into "007" and leaves 1234 as
			// "1234"; if formatting fails, the plain digits are used.
			ret = new DecimalFormat(frm).format(dbl);
		} catch (Exception e) {
			ret = String.valueOf(dbl);
		}
		return ret;
	}

	/**
	 * Maps TIFF compression codes 3, 4, 5, 32773 and 32946 (ZIP, Deflate) to the writer's
	 * compression names. Any other code falls back to "CCITT T.4". The CCITT schemes are defined
	 * for bilevel images.
	 */
	private String getTiffCompressionType(int type) {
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
		case 32946:
			ret = "Deflate";
			break;
		default :
			ret = "CCITT T.4";
			break;
			
		}
		return ret;
	}
	
	 /**
	  * Builds a ramp palette in red and blue with green fixed at 0. The step divides by
	  * numberColors - 1, or by 1 for a single color. For example, 4 colors give a step of 85 and
	  * entries 0, 85, 170, 255.
	  */
	 private IndexColorModel createColorModel(int numberColors) {
	        // With 2 colors the step is 255, giving entries 0 and 255; with 256 colors the step is
	        // 1, giving entries 0 to 255.
	        int scaleFactor = 255 / Math.max(1, numberColors - 1);
	        byte []  rcomps = new byte [ numberColors ]; 
	        byte []  gcomps = new byte [ numberColors ]; 
	        byte []  bcomps = new byte [ numberColors ]; 
	        for (int ii = 0; ii < numberColors; ii++) {
	            // The byte cast keeps the low 8 bits and IndexColorModel reads them as unsigned,
	            // so 170 is stored as -86 and used as 170.
	            rcomps [ ii ] = (byte) (ii * scaleFactor);
	            gcomps [ ii ] = (byte) 0;
	            bcomps [ ii ] = (byte) (ii * scaleFactor);
	        }
	        return new IndexColorModel(8, numberColors, rcomps, gcomps, bcomps);
	 }

}
