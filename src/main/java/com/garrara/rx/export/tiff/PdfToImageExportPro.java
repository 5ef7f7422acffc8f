package com.garrara.rx.export.tiff;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.lang.Validate;
import org.icepdf.core.exceptions.PDFException;
import org.icepdf.core.exceptions.PDFSecurityException;
import org.icepdf.core.pobjects.Document;

/**
 * Renders pages through an ICEpdf Document using zero-based page indexes and an optional DPI.
 * Input can be a path, File, stream or byte array, with optional signature and CRL checks and an
 * owner password.
 */
public class PdfToImageExportPro {
	
	private Document pdfDoc;
	private String ownerPassword= null;

	private void ReadPdfFile(String fs, boolean pdfVerifying,boolean crlVerify) throws FileNotFoundException,	IOException, PDFException, PDFSecurityException, Exception {
		
		this.pdfDoc = new Document();
		this.pdfDoc.setFile(fs,pdfVerifying,crlVerify,ownerPassword);
		pdfDoc.getPageDimension(0,  0.0F);		
	}
	
	private void ReadPdfFile(File fs, boolean pdfVerifying,boolean crlVerify) throws FileNotFoundException,	IOException, PDFException, PDFSecurityException, Exception {
		
		this.pdfDoc = new Document();
		this.pdfDoc.setFile(fs.getAbsolutePath(),pdfVerifying,crlVerify,ownerPassword);
		pdfDoc.getPageDimension(0,  0.0F);		
	}
	
	
    /**
     * Reads the PDF document from an input stream.
     * 
     * @param in InputStream object represents the PDF document.
     * @param pdfVerifying - true to verify that PDF document was signed/certified using PDF security standards;
     *                       false to ignore any security entries.
     * @param crlVerify -  true to verify the CRL list of a certificate; false to ignore the CRL listing.
     * @throws PDFException Error occurred while parsing the PDF document.
     * @throws PDFSecurityException Error occurred while initializing the PDF document's security manager.
     * @throws IOException Error occurred while reading from the inputStream.
     */
	private void ReadPdfFile(InputStream in, boolean pdfVerifying,boolean crlVerify) throws FileNotFoundException,	IOException, PDFException, PDFSecurityException, Exception {
		
		this.pdfDoc = new Document();
		this.pdfDoc.setInputStreamExt(in,null,pdfVerifying,crlVerify,ownerPassword);
		pdfDoc.getPageDimension(0,  0.0F);		
	}
	
	
	private void ReadPdfFile(byte[] in, boolean pdfVerifying,boolean crlVerify) throws FileNotFoundException,	IOException, PDFException, PDFSecurityException, Exception {
		
		this.pdfDoc = new Document();
		this.pdfDoc.setByteArray(in,pdfVerifying,crlVerify,ownerPassword);
		pdfDoc.getPageDimension(0,  0.0F);		
	}
	
	public PdfToImageExportPro(String sourceFileName,boolean pdfVerifying,boolean crlVerify,String ownerPassword) throws Exception {
		// This must be assigned before reading, because ReadPdfFile passes the field to the
		// Document.
		this.ownerPassword = ownerPassword;
		ReadPdfFile(sourceFileName,pdfVerifying,crlVerify);
	}
	

	public PdfToImageExportPro(File fs,boolean pdfVerifying,boolean crlVerify,String ownerPassword) throws Exception {
		this.ownerPassword = ownerPassword;
		ReadPdfFile(fs,pdfVerifying,crlVerify);
	}
	
	public PdfToImageExportPro(InputStream in,boolean pdfVerifying,boolean crlVerify,String ownerPassword) throws Exception {
		this.ownerPassword = ownerPassword;
		ReadPdfFile(in,pdfVerifying,crlVerify);
	}

	public PdfToImageExportPro(byte[] b,boolean pdfVerifying,boolean crlVerify,String ownerPassword) throws Exception {
		this.ownerPassword = ownerPassword;
		ReadPdfFile(b,pdfVerifying,crlVerify);
	}

	
	
	
	/**
	 * 파일에 기록
	 * @param outputStream
	 * @param imageType : 이미지 타입
	 * @return 생성된 이미지 파일 경로 목록
	 * @throws Exception
	 */
	public List<String> toTiffImage(OutputStream outputStream,ImageType imageType) throws Exception {
		return toTiffImage(Exporters.tiffExporter(outputStream, imageType));
	}
	
	/**
	 * 파일에 기록
	 * 
	 * @param imageExporterBuilder
	 *            - 이미지 변환 설정
	 * @return 생성된 이미지 파일 경로 목록
	 */
	public List<String> toTiffImage(ImageExporterBuilder imageExporterBuilder) throws Exception {
		return toTiffImage( imageExporterBuilder,"");
	}
	
	public List<String> toTiffImage(ImageExporterBuilder imageExporterBuilder,String delim) throws Exception {
		Validate.notNull(imageExporterBuilder, "imageExporterBuilder must not be null");
		List<String> fileList = new ArrayList<String>();

		ImageExporter imageExporter =  imageExporterBuilder.build();
		boolean singleImage = imageExporter.getSingleImage();
		boolean landscape = imageExporter.getLandscape();
		
		Integer fromPage = null;
		Integer toPage = null;
		float    zoom = 1.0F;
		long    dpi = -1;
		String imageType = imageExporter.getImageType().name().toLowerCase();
		int offsetX = 0;
		int offsetY = 0;
		int pageGap = 0;
		
		//============================================================
		//dpi 
		if(imageExporter.getDpi() !=null){
			// A dpi above 72 overrides zoom, treating 72 dpi as zoom 1: 300 dpi gives 4.1667 and
			// 144 gives 2.0. At 72 or below, the zoom setting is used instead.
			dpi =  imageExporter.getDpi();
			
			if (dpi > 72){
				zoom = dpi / 72.0f;
			}else{
				//zoom
				if(imageExporter.getZoom() !=null){
					zoom =  imageExporter.getZoom();
				}
			}
			
			
		}else{
			//zoom
			if(imageExporter.getZoom() !=null){
				zoom =  imageExporter.getZoom();
			}
		}
		
		
		//============================================================
		//동일 이미지에 담는 경우 (이미지 크기 등)
		if(singleImage){
			if(imageExporter.getOffsetX() !=null){
				// Offsets are read only in single-image mode, so per-page files never get margins.
				offsetX = imageExporter.getOffsetX();
			} 
			if(imageExporter.getOffsetY() !=null){
				offsetY = imageExporter.getOffsetY();
			} 
			if(imageExporter.getPageGap() !=null){
				pageGap = imageExporter.getPageGap();
			} 
		
		}
		
		//============================================================
		//페이지 범위
		if( ( imageExporter.getPageIndex() !=null) && (imageExporter.getPageIndex().intValue() >= 0) ){
			fromPage = imageExporter.getPageIndex();
			toPage  = imageExporter.getPageIndex();
		}else{
			if(imageExporter.getStartPageIndex() !=null){
				fromPage = imageExporter.getStartPageIndex();
			} 
			if(imageExporter.getEndPageIndex() !=null){
				toPage  = imageExporter.getEndPageIndex();
			} 
		}

		//처음 or 마지막 페이지
		if ((fromPage==null) || (fromPage == -1) ){
			// Indexes are zero-based here: unset or -1 bounds cover page 0 through
			// getNumberOfPages() - 1. A five-page document therefore renders pages 0 to 4.
			fromPage = 0;
		}
		if ((toPage  ==null) || (toPage == -1) ){
			toPage = pdfDoc.getNumberOfPages() - 1;
		}
		
		//파일 이름
		String  outputFileName =  imageExporter.getOutputFileName();
		// An empty name falls back to the prefix, and if both are empty the else branch throws.
		if ( (outputFileName==null) || (outputFileName.equalsIgnoreCase(""))){
			outputFileName = imageExporter.getOutputFilePrefix();
		}

		//start process
		if ( (outputFileName!=null) && (! outputFileName.equalsIgnoreCase(""))) {

			// Both bounds are inclusive, so pages 0 to 4 give 4 here and five slots on the canvas.
			int pages = (toPage - fromPage);
			
			int pageWidth  = 0;
			int pageHeight = 0;
			int width      = pageWidth;
			int height     = pageHeight;
			
			BufferedImage pageImage = null;
			Graphics      g0 = null;
			
			if(singleImage){
				// 첫 페이지를 렌더링하여 페이지 크기를 구한다 (rendering hint 1, page boundary 5)
				BufferedImage img0 = (BufferedImage) pdfDoc.getPageImage(0, 1, 5, 0.0f, zoom,imageExporter.getImageMode());
				// Slot size is taken from page 0 rendered at the same zoom and image mode, so it
				// is already in pixels, not PDF points.
				pageWidth  = img0.getWidth();
				pageHeight = img0.getHeight();
				
				if (!landscape) {
				   width  =	pageWidth + (offsetX * 2);
				   height = (pageHeight * (pages + 1)) + (pageGap * pages) + (offsetY * 2);
				}
				else {
				   // Landscape lays pages left to right: pageWidth 800, five pages, pageGap 10 and
				   // offsetX 5 give a width of 4050.
				   width  = (pageWidth * (pages + 1)) + (pageGap * pages) + (offsetX * 2);
				   height = pageHeight + (offsetY   * 2);
				}
				
				// Indexed output with a positive color count uses the exporter's color model, or a
				// gray ramp when none is given.
				if ((imageExporter.getImageMode() == BufferedImage.TYPE_BYTE_INDEXED) && (imageExporter.getnColors() > 0)) {
				      IndexColorModel colorModel = imageExporter.getColorModel();
				      IndexColorModel cm = colorModel == null ? createColorModel(imageExporter.getnColors()) : colorModel;
				      pageImage = new BufferedImage(width, height, imageExporter.getImageMode(),cm);
				}
				else {
				      pageImage = new BufferedImage(width, height, imageExporter.getImageMode());
				}
				g0 = pageImage.createGraphics();
			}

			int imgCnt = 1;
			try {
				// Each page's render is cast to BufferedImage. Any other type throws
				// ClassCastException, which the catch below wraps.
				for (int i = fromPage; i <= toPage; i++) {
					// rendering hint 2, page boundary 5
					 BufferedImage img = (BufferedImage) pdfDoc.getPageImage(i, 2, 5, 0.0f, zoom,imageExporter.getImageMode());
					 
					// Size is read from each rendered page, so per-page files match their own page
					// even when it differs from page 0.
					Rectangle rect   = new Rectangle(img.getWidth(),img.getHeight());

					BufferedImage bufferedImage = null;
					if ((imageExporter.getImageMode() == BufferedImage.TYPE_BYTE_INDEXED) && (imageExporter.getnColors() > 0)) {
					       IndexColorModel colorModel = imageExporter.getColorModel();
					       IndexColorModel cm = colorModel == null ? createColorModel(imageExporter.getnColors()) : colorModel;
					       bufferedImage = new BufferedImage(rect.width, rect.height, imageExporter.getImageMode(),cm);
					}
					else {
						   bufferedImage = new BufferedImage(rect.width, rect.height, imageExporter.getImageMode());
					}
					
					if (!singleImage) {
						// Drawing into a new image of the requested mode converts the render to
						// that mode and palette.
						Graphics g = bufferedImage.createGraphics();
						g.drawImage(img, 0, 0, null);
						g.dispose();
					
					 	// The counter counts files written, not page indexes, so a range starting
					 	// at page 2 still writes "001" first.
					 	String fs = outputFileName + delim +  FormatNumber(imgCnt, "000") + "." + imageType;
					 	File f = new File(fs);
						FileOutputStream ois = new FileOutputStream(f);
						boolean written = ImageIO.write(bufferedImage, imageType, ois);
						ois.flush();
						ois.close();
						if (!written) {
							throw new Exception("No " + imageType + " writer takes this image mode");
						}
						
						fileList.add(f.getAbsolutePath());
					}
					else {
						if (!landscape) {
						   // Slot n starts at offsetY + (pageHeight + pageGap) * (n - 1), so the third
						   // page with pageHeight 1000, pageGap 5 and offsetY 10 lands at y = 2020.
						   g0.drawImage(img, offsetX, offsetY + ((pageHeight + pageGap) * (imgCnt-1)), null);
						}
						else {
						   g0.drawImage(img, offsetX + ((pageWidth + pageGap) * (imgCnt-1)), offsetY, null);
						}
					}
					
					imgCnt += 1;
				}
				
				if (singleImage) {
					g0.dispose();

					// The combined image gets neither a counter nor delim.
					String fs = outputFileName + "." + imageType;
				 	File f = new File(fs);
					FileOutputStream ois = new FileOutputStream(f);
					boolean written = ImageIO.write(pageImage, imageType, ois);
					ois.flush();
					ois.close();
					if (!written) {
						throw new Exception("No " + imageType + " writer takes this image mode");
					}

					fileList.add(f.getAbsolutePath());
					
				}
					
			}catch(Exception e){
				// The trace is printed here and also kept as the cause. Files written before the
				// failure stay on disk.
				e.printStackTrace();
				throw new Exception(e);
			}
		}
		else {
			// Thrown when neither name nor prefix is set, before any page is rendered in this
			// call.
			throw new Exception("이미지 파일 이름이 설정되어 있지 않습니다.");
		}

		
		return fileList;
		
	}	
	
	/**
	 * 숫자를 주어진 형식의 문자열로 변환한다. 형식이 잘못되면 그대로 문자열로 변환한다.
	 * 
	 * @param dbl
	 * @param frm
	 * @return
	 */
	private String FormatNumber(int dbl, String frm) {
		String ret = "";

		try {

			DecimalFormat myFormatter = new DecimalFormat(frm);
			// "000" pads to at least three digits: 7 gives "007", and 1234 stays "1234". A
			// rejected pattern falls back to the plain number.
			ret = myFormatter.format(dbl);

		} catch (Exception e) {
			ret = String.valueOf(dbl);
		}
		return ret;
	}	
	
	/**
	 * TIFF 변환을 위한 압축타입
	 * 
	 * @param type
	 * @return
	 */
	private String getTiffCompressionType(int type) {
	  

	  // Keys are TIFF Compression tag values: 3 is Group 3 fax, 4 is Group 4 fax, 5 is LZW and
	  // 32773 is PackBits. Any other value yields CCITT T.4.
	  String ret = "CCITT T.4"; // default
	  
	      switch (type) {
	         case ImageConstant.TIFF_COMPRESSION_CCITT_GROUP_3:      ret =  "CCITT T.4";
	                break;
	         case ImageConstant.TIFF_COMPRESSION_CCITT_GROUP_4:      ret =   "CCITT T.6";
	                break;
	         case ImageConstant.TIFF_COMPRESSION_LZW:      ret =   "LZW";
	                break;
	         case ImageConstant.TIFF_COMPRESSION_PACKBITS: ret =   "PackBits";
	                break;
	         default:    ret =   "CCITT T.4";
	                break;
	      }
	  
	     return ret;
	  
	}	

    /**
     * Builds an evenly spaced gray palette, e.g. 4 colors give entries 0, 85, 170, 255. A single
     * color gives the one entry 0.
     */
    private IndexColorModel createColorModel(int numberColors) {
      byte[] comps;

      // Scale factor for calculating how to
      // convert a range of 0-255 into the number
      // of colours in numberColours

      int scaleFactor = 255 / Math.max(1, numberColors - 1);

      // Initialise color component list
      comps = new byte[numberColors];

      for (int ii = 0; ii < numberColors; ii++) {
        // Values above 127 wrap to negative bytes, which IndexColorModel reads as unsigned.
        comps[ii] = (byte) (ii * scaleFactor);
      }

      return (new IndexColorModel(8, numberColors, comps, comps, comps));
    }	
	
	
}
