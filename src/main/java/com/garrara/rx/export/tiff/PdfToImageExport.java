/*
 * Renders the pages of a PDF to raster images with the com.sun.pdfview library and writes them to
 * disk, either as one numbered file per page or as a single combined image. A constructor maps the
 * file read-only and parses it once into pdffile. The toTiffImage overloads all funnel into the
 * three-argument version. That version builds an ImageExporter from the builder, resolves zoom,
 * offsets, gap and page range, then renders each page in order. In single-image mode a canvas
 * sized from the first page is allocated before the loop and written after it; otherwise each page
 * is written as soon as it is rendered.
 */
package com.garrara.rx.export.tiff;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.decrypt.PDFPassword;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.lang.Validate;

public class PdfToImageExport {
	
	/**
	 * Parsed document set by a constructor; every page lookup and the page count in toTiffImage
	 * read from it.
	 */
	private PDFFile pdffile;

	private void ReadPdfFile(String fs) throws FileNotFoundException,	IOException {
		ReadPdfFile(new File(fs));
	}
	
	
	/**
	 * 내부 함수 - PDF 파일을 읽는다.
	 * 
	 * @param file
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	private void ReadPdfFile(File file) throws FileNotFoundException,IOException {

		// Opening in read mode throws FileNotFoundException when the file is absent, before
		// anything is mapped.
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		FileChannel channel = raf.getChannel();
		ByteBuffer buf;
		try {
			// Maps the whole file, from offset 0 to its current size, so the parser reads from
			// memory rather than from the file handle.
			buf = channel.map(FileChannel.MapMode.READ_ONLY, 0,channel.size());
		} finally {
			// The mapping stays valid after the file is closed.
			raf.close();
		}
		PDFPassword pwd = new PDFPassword("<PDF_PASSWORD>".getBytes()); 
		// Parsing happens here, so a malformed or undecryptable file fails at construction rather
		// than at export.
		pdffile = new PDFFile(buf,pwd);
		
	}
	
	public PdfToImageExport(String sourceFileName) throws Exception {
		ReadPdfFile(sourceFileName);
	}
	
	public PdfToImageExport(File sourceFile) throws Exception {
		ReadPdfFile(sourceFile);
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
	
	/**
	 * The delim string sits between the output name and the three-digit counter in per-page mode;
	 * name "out" with delim "_" gives out_001 for the first page, followed by a dot and the type.
	 */
	public List<String> toTiffImage(ImageExporterBuilder imageExporterBuilder,String delim) throws Exception {
		Validate.notNull(imageExporterBuilder, "imageExporterBuilder must not be null");
		List<String> fileList = new ArrayList<String>();

		ImageExporter imageExporter =  imageExporterBuilder.build();
		boolean singleImage = imageExporter.getSingleImage();
		boolean landscape = imageExporter.getLandscape();
		
		Integer fromPage = null;
		Integer toPage = null;
		float    zoom = 1.0F;
		// The lowercased enum name serves both as the ImageIO format name and as the file
		// extension.
		String imageType = imageExporter.getImageType().name().toLowerCase();
		int offsetX = 0;
		int offsetY = 0;
		int pageGap = 0;
		
		//============================================================
		//zoom 
		if(imageExporter.getZoom() !=null){
			zoom =  imageExporter.getZoom();
		}
		//동일 이미지에 담는 경우 (이미지 크기 등)
		if(singleImage){
			if(imageExporter.getOffsetX() !=null){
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
			fromPage = 1;
		}
		if ((toPage  ==null) || (toPage == -1) ){
			toPage = pdffile.getNumPages();
		}
		
		//파일 이름
		String  outputFileName =  imageExporter.getOutputFileName();
		// An explicit name wins and the prefix is used only when it is null or empty; if both are
		// empty the method throws before rendering.
		if ( (outputFileName==null) || (outputFileName.equalsIgnoreCase(""))){
			outputFileName = imageExporter.getOutputFilePrefix();
		}

		//start process
		if ( (outputFileName!=null) && (! outputFileName.equalsIgnoreCase(""))) {

			// One less than the number of pages in the range, which is the number of gaps; range 2
			// to 4 gives 2.
			int pages = (toPage - fromPage);
			
			int pageWidth  = 0;
			int pageHeight = 0;
			int width      = pageWidth;
			int height     = pageHeight;
			
			BufferedImage pageImage = null;
			Graphics      g0 = null;
			
			if(singleImage){
				// Every slot in the combined image uses the first page's scaled size, whatever the
				// sizes of later pages.
				PDFPage page0 = pdffile.getPage(0);
				pageWidth  = (int) (page0.getBBox().getWidth() * zoom);
				pageHeight = (int) (page0.getBBox().getHeight() * zoom);
				
				if (!landscape) {
				   width  =	pageWidth + (offsetX * 2);
				   // Portrait stacks pages downward: pageHeight 1000, three pages, pageGap 5 and
				   // offsetY 10 give a height of 3030.
				   height = (pageHeight * (pages + 1)) + (pageGap * pages) + (offsetY * 2);
				}
				else {
				   // Landscape example: pageWidth 800, five pages, pageGap 10 and offsetX 5 give
				   // 4000 + 40 + 10 = 4050.
				   width  = (pageWidth * (pages + 1)) + (pageGap * pages) + (offsetX * 2);
				   height = pageHeight + (offsetY   * 2);
				}
				
				// Indexed mode with a positive color count takes the configured palette or, when
				// none is set, a gray one from createColorModel; other modes use the image type's
				// default model.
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

			// Counts rendered pages from 1 and drives both the file number and the slot position,
			// independent of the page number i.
			int imgCnt = 1;
			try {
				for (int i = fromPage; i <= toPage; i++) {

					PDFPage page = pdffile.getPage(i);
					
					// The bounding box is scaled by zoom and truncated; 612 by 792 at zoom 1.5
					// gives 918 by 1188.
					Rectangle rect   = new Rectangle(0, 0,(int) (page.getBBox().getWidth() * zoom),(int) (page.getBBox().getHeight() * zoom));
					Image     img    = page.getImage(rect.width, rect.height, page.getBBox(), null, true, true);

					BufferedImage bufferedImage = null;
					// Drawing into this buffer converts the rendered page to the requested image
					// mode and palette before it is written.
					if ((imageExporter.getImageMode() == BufferedImage.TYPE_BYTE_INDEXED) && (imageExporter.getnColors() > 0)) {
					       IndexColorModel colorModel = imageExporter.getColorModel();
					       IndexColorModel cm = colorModel == null ? createColorModel(imageExporter.getnColors()) : colorModel;
					       bufferedImage = new BufferedImage(rect.width, rect.height, imageExporter.getImageMode(),cm);
					}
					else {
						   bufferedImage = new BufferedImage(rect.width, rect.height, imageExporter.getImageMode());
					}
					
					if (!singleImage) {
						Graphics g = bufferedImage.createGraphics();
						g.drawImage(img, 0, 0, null);
						g.dispose();
					
					 	// FormatNumber pads the counter; name "page" with delim "-" makes the
					 	// third page page-003.
					 	String fs = outputFileName + delim +  FormatNumber(imgCnt, "000") + "." + imageType;
					 	File f = new File(fs);
						FileOutputStream ois = new FileOutputStream(f);
						// ImageIO.write returns false when no writer handles this format for the
						// image. The stream is closed first, so the file already exists when the
						// exception is raised.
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
						   // Landscape slot n starts at offsetX + (pageWidth + pageGap) * (n - 1).
						   g0.drawImage(img, offsetX + ((pageWidth + pageGap) * (imgCnt-1)), offsetY, null);
						}
					}
					
					imgCnt += 1;
				}
				
				if (singleImage) {
					// Disposing the graphics before writing ensures all drawing on the canvas is
					// finished.
					g0.dispose();

					// The combined image uses the bare name, with no delim or counter.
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
				// Any rendering or writing failure is rethrown wrapped with its cause, and the
				// list of files written so far is not returned.
				throw new Exception(e);
			}
		}
		else {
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
		// DecimalFormat with "000" pads to at least three digits, so 7 gives 007 and 1234 stays
		// 1234.
		String ret = "";

		try {

			DecimalFormat myFormatter = new DecimalFormat(frm);
			ret = myFormatter.format(dbl);

		} catch (Exception e) {
			// A pattern DecimalFormat rejects lands here, giving the plain decimal string.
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
	  

	  // Maps compression constants to compression names, with any unknown constant falling back to
	  // CCITT T.4.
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
     * Builds an evenly spaced gray palette, e.g. 4 colors give a step of 85 and entries 0, 85,
     * 170, 255. A single color gives the one entry 0.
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
        // Values up to 255 overflow into negative bytes, for example 255 becomes -1, which
        // IndexColorModel reads back as unsigned.
        comps[ii] = (byte) (ii * scaleFactor);
      }

      // The same array for red, green and blue makes every entry gray. Integer division can stop
      // short of white: three colors give a step of 127 and entries 0, 127, 254.
      return (new IndexColorModel(8, numberColors, comps, comps, comps));
    }	
	
	
}
