/*
 * Renders a range of pages from a PDF to TIFF images, either one file per page or a single
 * multi-page TIFF. A constructor loads the whole document into pdffile, and toTiffImage then works
 * out zoom and DPI, the page range and the output name from an ImageExporter. Each page is drawn
 * to a BufferedImage, then filtered or converted to the requested color model, and written with
 * Sanselan. In multi-page mode each page is written to a temporary file, read back with ImageIO
 * and appended to one shared writer with the same metadata. The paths of the files produced are
 * returned.
 */
package com.garrara.rx.export.tiff;

import com.garrara.image.FilterImage;
import com.garrara.image.Filters;
import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.decrypt.PDFPassword;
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
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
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
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.apache.commons.lang.Validate;
import org.w3c.dom.Node;

public class PdfToTiffExport {
	/**
	 * Parsed document set by every constructor and read by toTiffImage; pages are looked up by
	 * 1-based index.
	 */
	private PDFFile pdffile;

	private void ReadPdfFile(String fileName) throws FileNotFoundException,
			IOException {
		ReadPdfFile(new File(fileName));
	}

	/**
	 * Memory-maps the whole file read-only and opens it as a PDF with a fixed password.
	 */
	private void ReadPdfFile(File file) throws FileNotFoundException,
			IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		FileChannel channel = raf.getChannel();
		ByteBuffer buf;
		try {
			buf = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
		} finally {
			// The mapping stays valid after the file is closed.
			raf.close();
		}
		PDFPassword pwd = new PDFPassword("garrara".getBytes());
		pdffile = new PDFFile(buf, pwd);
	}

	public PdfToTiffExport(String sourceFileName) throws Exception {
		ReadPdfFile(sourceFileName);
	}

	public PdfToTiffExport(File sourceFile) throws Exception {
		ReadPdfFile(sourceFile);
	}

	/**
	 * Copies the given bytes into a new heap buffer of exactly their length and opens it with the
	 * same fixed password as the file constructors.
	 */
	public PdfToTiffExport(byte[] data) throws Exception{
		ByteBuffer buf=ByteBuffer.allocate(data.length);
		buf.put(data);
		PDFPassword pwd = new PDFPassword("garrara".getBytes());
		pdffile = new PDFFile(buf, pwd);
	}
	/**
	 * Builds a TIFF exporter for the stream and image type and runs the main conversion with an
	 * empty delimiter.
	 */
	public List<String> toTiffImage(OutputStream outputStream, ImageType imageType) throws Exception {
		return toTiffImage(Exporters.tiffExporter(outputStream, imageType));
	}

	public List<String> toTiffImage(ImageExporterBuilder imageExporterBuilder)
			throws Exception {
		return toTiffImage(imageExporterBuilder, "");
	}

	/**
	 * Pdf문서를 Tiff이미지로 변경
	 * 
	 * @param imageExporterBuilder	이미지 변환 파라미터
	 * @param delim 출력파일 다중생성시 파일명에 붙는 구분자
	 * @return 출력 파일목록
	 * @throws Exception
	 */
	public List<String> toTiffImage(ImageExporterBuilder imageExporterBuilder, String delim)
			throws Exception {
		Validate.notNull(imageExporterBuilder,
				"imageExporterBuilder must not be null");
		List<String> fileList = new ArrayList<String>();
		ImageExporter imageExporter = imageExporterBuilder.build();
		Integer fromPage = null;
		Integer toPage = null;
		float zoom = 1;
		long dpi = -1;
		String imageType = imageExporter.getImageType().name().toLowerCase();
		if (imageExporter.getDpi() != null) {
			dpi = imageExporter.getDpi();
		}
		// A DPI above 72 sets the zoom, e.g. 144 gives 2.0. Otherwise the exporter's zoom, or 1,
		// sets the DPI, e.g. zoom 1.5 gives 108.
		if (dpi > 72) {
			zoom = (float) dpi / 72f;
		} else {
			if (imageExporter.getZoom() != null) {
				zoom = imageExporter.getZoom().floatValue();
			}
			dpi = (long) (zoom * 72f);
		}
		// A non-negative single page index overrides the start and end indexes. A null or -1 bound
		// then falls back to page 1 or the last page, and both bounds are inclusive.
		if (imageExporter.getPageIndex() != null
				&& imageExporter.getPageIndex().intValue() >= 0) {
			fromPage = imageExporter.getPageIndex();
			toPage = imageExporter.getPageIndex().intValue();
		} else {
			if (imageExporter.getStartPageIndex() != null) {
				fromPage = imageExporter.getStartPageIndex();
			}
			if (imageExporter.getEndPageIndex() != null) {
				toPage = imageExporter.getEndPageIndex();
			}
		}
		if (fromPage == null || fromPage == -1) {
			fromPage = 1;
		}
		if (toPage == null || toPage == -1) {
			toPage = pdffile.getNumPages();
		}
		// The full output name wins over the prefix; with neither, conversion stops before any
		// file is opened.
		String outputFileName = imageExporter.getOutputFileName();
		if (outputFileName == null || outputFileName.equalsIgnoreCase("")) {
			outputFileName = imageExporter.getOutputFilePrefix();
		}
		if (outputFileName == null || outputFileName.equalsIgnoreCase("")) {
			throw new Exception("Tiff 파일 이름이 설정되어 있지 않습니다.");
		}
		boolean multiTiff = imageExporter.getMultiTiff();
		int pages = toPage - fromPage;
		// The size comes from the first page only. This image is used just to pick a TIFF writer
		// and its default metadata, since each page is redrawn at its own size in the loop.
		int width = (int) (pdffile.getPage(fromPage).getBBox().getWidth() * zoom);
		int height = (int) (pdffile.getPage(fromPage).getBBox().getHeight() * zoom);
		BufferedImage pageImage = null;
		if (imageExporter.getImageMode() == BufferedImage.TYPE_BYTE_INDEXED
				&& imageExporter.getnColors() > 0) {
			IndexColorModel colorModel = imageExporter.getColorModel();
			IndexColorModel cm = (colorModel == null) ? createColorModel(imageExporter
					.getnColors()) : colorModel;
			pageImage = new BufferedImage(width, height,
					imageExporter.getImageMode(), cm);
			pageImage = ConvertColorModel(imageExporter, pageImage);
		} else {
			pageImage = new BufferedImage(width, height,
					imageExporter.getImageMode());
		}
		int CompressionType = imageExporter.getTIFF_CompressionType();

		ImageWriter tiffWriter = null;
		ImageOutputStream tiffIOS = null;
		TIFFImageWriteParam tiffParam = null;
		IIOMetadata metadata = null;
		File multiTiffFile = null;
		// Multi-page mode opens one output stream and writer before the loop; both stay open until
		// the finally block below.
		if (multiTiff) {
			String mtifffs = outputFileName + "." + imageType;
			multiTiffFile = new File(mtifffs);
			fileList.add(multiTiffFile.getAbsolutePath());
			tiffIOS = ImageIO.createImageOutputStream(multiTiffFile);
			ImageTypeSpecifier typeSpec = new ImageTypeSpecifier(pageImage);

			Iterator<ImageWriter> writers = ImageIO.getImageWriters(typeSpec,
					"tiff");
			if (!writers.hasNext()) {
				throw new Exception("Appropriate Tiff writer not found");
			}
			tiffWriter = writers.next();
			tiffWriter.setOutput(tiffIOS);

			tiffParam = new TIFFImageWriteParam(Locale.KOREAN);

			// Code 1 is no compression, which the writer takes as compression disabled.
			if (CompressionType == 1) {
				tiffParam.setCompressionMode(TIFFImageWriteParam.MODE_DISABLED);
			} else {
				tiffParam.setCompressionMode(TIFFImageWriteParam.MODE_EXPLICIT);
				tiffParam.setCompressionType(getTiffCompressionType(CompressionType));
				tiffParam.setCompressionQuality(1.0f);
			}
			// The default metadata is built for this image type and compression. It is then
			// extended with tags and shared by every page.
			metadata = tiffWriter.getDefaultImageMetadata(typeSpec, tiffParam);

			TIFFTagSet set = BaselineTIFFTagSet.getInstance();
			// In the native tree the first child of the root is taken as the IFD that the added
			// tags go into.
			Node root = metadata.getAsTree(metadata.getNativeMetadataFormatName());
			Node ifd = root.getChildNodes().item(0);

			TIFFTag tag = set.getTag(BaselineTIFFTagSet.TAG_ARTIST);
			TIFFField field = new TIFFField(tag, TIFFTag.TIFF_ASCII, 1,
					new String[] { "ReportExpress Enterprise RXTiffExport" });
			ifd.appendChild(field.getAsNativeNode());
			tag = set.getTag(BaselineTIFFTagSet.TAG_DATE_TIME);
			// The TIFF DateTime tag uses the "yyyy:MM:dd HH:mm:ss" layout, so the current time is
			// formatted that way.
			field = new TIFFField(tag, TIFFTag.TIFF_ASCII, 1,
					new String[] { DateTime.getDate(new Date(),
							"yyyy:MM:dd HH:mm:ss") });
			ifd.appendChild(field.getAsNativeNode());
			
			tag = set.getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION);
			// Resolution is stored as the rational dpi/1, e.g. 144/1 for 144 DPI, on both axes.
			field = new TIFFField(tag, TIFFTag.TIFF_RATIONAL, 1,
					new long[][] { { dpi, 1 } });
			ifd.appendChild(field.getAsNativeNode());
			
			tag = set.getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION);
			field = new TIFFField(tag, TIFFTag.TIFF_RATIONAL, 1,
					new long[][] { { dpi, 1 } });
			ifd.appendChild(field.getAsNativeNode());
				
			metadata.mergeTree(metadata.getNativeMetadataFormatName(), root);
		}
		Filters filters = null;
		//필터 설정
		if (imageExporter.getFiltername().equals("") == false){
			filters = new Filters();
			filters.setFilterName(imageExporter.getFiltername());
			filters.setAttributes(imageExporter.getAttribute());
			filters.setToBWImage(imageExporter.isToBWImage());
		}
		// Output files are numbered from 1 by this counter, not by page index, so exporting pages
		// 5 to 7 gives 001, 002 and 003.
		int tiffCnt = 1;
		try {
		for (int i = fromPage; i <= toPage; i++) {
			try {
				PDFPage page = pdffile.getPage(i);
				Rectangle rect = new Rectangle(0, 0,
						(int) (page.getBBox().getWidth() * zoom),
						(int) (page.getBBox().getHeight() * zoom));
				// Blocks until the page and its fonts are fully rendered, so the drawImage below
				// sees a finished image.
				Image img = page.getImage(rect.width, rect.height, // width &
						// height
						page.getBBox(), // clip
						null, // null_watcher
						true, // block_until_done
						true // wait_for_fonts
						);

				BufferedImage bimg = new BufferedImage(rect.width, rect.height,
						imageExporter.getImageMode());

				Graphics g = bimg.createGraphics();
				g.drawImage(img, 0, 0, null);
				g.dispose();
				
				BufferedImage bufferedImage = null;
				//필터 적용
				if (imageExporter.getFiltername().equals("") == false && filters != null){
					FilterImage filterimage = new FilterImage(bimg);
					bufferedImage = filters.applyFilter(filterimage);					
				}
				else{
					bufferedImage = ConvertColorModel(imageExporter, bimg);
				}
				String tiffFileName = null;
				if (multiTiff == false) {
					// Single-file names are the base name, delimiter, three-digit counter and
					// image type, e.g. "out_002.tiff" with delimiter "_".
					tiffFileName = outputFileName + delim
							+ (FormatNumber(tiffCnt, "000") + "." + imageType);
					File f = new File(tiffFileName);
					fileList.add(f.getAbsolutePath());
					f = null;
				} else {
					// In multi-page mode each page goes to a uniquely named file in the temporary
					// directory. A separator is inserted only when the directory path lacks a
					// trailing one.
					String s = System.getProperty("file.separator");
					String tmpDir = System.getProperty("java.io.tmpdir"); 
					if (tmpDir.endsWith(s)){
						tiffFileName = tmpDir + File.createTempFile("tempTiff", "").getName();
					}
					else{
						tiffFileName = tmpDir + s + File.createTempFile("tempTiff", "").getName();
					}
				}
				// The Sanselan parameters carry the raw compression code and the DPI truncated to
				// int.
				Hashtable params = new Hashtable();
				params.put("COMPRESSION", new Integer(CompressionType));
				params.put("X_RESOLUTION", new Integer((int) dpi));
				params.put("Y_RESOLUTION", new Integer((int) dpi));
				
				File outFile = new File(tiffFileName);
	
				Sanselan.writeImage(bufferedImage, outFile, ImageFormat.IMAGE_FORMAT_TIFF, params);

				if (multiTiff) {
					InputStream fis = new BufferedInputStream(
							new FileInputStream(tiffFileName));
					try {
						BufferedImage image = ImageIO.read(fis);
						IIOImage mimg = new IIOImage(image, null, metadata);
						// The first page starts the file and each later page is inserted at the
						// end (index -1), keeping page order.
						if (i == fromPage) {
							tiffWriter.write(null, mimg, tiffParam);
						} else {
							tiffWriter.writeInsert(-1, mimg, tiffParam);
						}
						image.flush();
					} finally {
						fis.close();
						File f = new File(tiffFileName);
						if (f.exists()) {
							f.delete();
						}
					}
				}
			} catch (ImageWriteException ex) {
				throw new Exception(ex);
			} catch (IOException ex) {
				throw new Exception(ex);
			} catch (Exception e) {
				throw new Exception(e);
			}
			tiffCnt++;
		}
		} finally {
			// Only the multi-page stream stays open across pages, so only it is flushed and closed
			// and its writer disposed, also when a page fails.
			if (multiTiff) {
				tiffIOS.flush();
				tiffIOS.close();
				tiffWriter.dispose();
			}
		}
		return fileList;
	}

	/**
	 * Formats with a DecimalFormat pattern, e.g. "000" turns 7 into "007" and leaves 1234 as
	 * "1234". If formatting throws, it falls back to the plain decimal string.
	 */
	private String FormatNumber(int value, String pattern) {
		String ret = "";
		try {
			ret = new DecimalFormat(pattern).format(value);
		} catch (Exception e) {
			ret = String.valueOf(value);
		}
		return ret;
	}

	/**
	 * Maps a TIFF compression code to the compression name for the ImageIO TIFF writer, 32946 (ZIP)
	 * to Deflate; any unlisted code gets CCITT T.4.
	 */
	private String getTiffCompressionType(int type){
		String ret = "CCITT T.4";
		
		switch (type){
		case ImageConstant.TIFF_COMPRESSION_PACKBITS: // PackBits compression
			ret = "PackBits";
			break;
		case ImageConstant.TIFF_COMPRESSION_CCITT_GROUP_3: // CCITT T4 (Group 3 fax) compression
			ret = "CCITT T.4";
			break;
		case ImageConstant.TIFF_COMPRESSION_CCITT_GROUP_4: // CCITT T6 (Group 4 fax) compression
			ret = "CCITT T.6";
			break;
		case ImageConstant.TIFF_COMPRESSION_LZW: // LZW compression
			ret = "LZW";
			break;
		case 32946: // ZIP (Deflate) compression
			ret = "Deflate";
			break;
		default:
			ret = "CCITT T.4";
			break;
		}
		return ret;
	}
	/**
	 * Builds an 8-bit palette ramp with equal red and blue and zero green. For 4 colors the step
	 * is 255/3 = 85, giving 0, 85, 170 and 255. A count of 1 uses step 255 and yields one black
	 * entry.
	 */
	private IndexColorModel createColorModel(int numberColors) {
		int scaleFactor = 255 / Math.max(1, numberColors - 1);
		byte[] rcomps = new byte[numberColors];
		byte[] gcomps = new byte[numberColors];
		byte[] bcomps = new byte[numberColors];
		for (int ii = 0; ii < numberColors; ii++) {
			rcomps[ii] = (byte) (ii * scaleFactor);
			gcomps[ii] = 0;
			bcomps[ii] = (byte) (ii * scaleFactor);
		}
		return new IndexColorModel(8, numberColors, rcomps, gcomps, bcomps);
	}

	/**
	 * Redraws the source into a new image of the same size in the exporter's image mode. Indexed
	 * mode with a positive color count uses the exporter's palette, or the ramp from
	 * createColorModel if it has none. Drawing into the target maps each pixel onto its color
	 * model.
	 */
	private BufferedImage ConvertColorModel(ImageExporter imageExporter,
			BufferedImage srcImage) {
		Rectangle rect = new Rectangle(srcImage.getWidth(), srcImage
				.getHeight());
		BufferedImage bufferedImage = null;
		if (imageExporter.getImageMode() == BufferedImage.TYPE_BYTE_INDEXED
				&& imageExporter.getnColors() > 0) {
			IndexColorModel colorModel = imageExporter.getColorModel();
			IndexColorModel cm = (colorModel == null) ? createColorModel(imageExporter
					.getnColors()) : colorModel;
			bufferedImage = new BufferedImage(rect.width, rect.height,
					imageExporter.getImageMode(), cm);
		} else {
			bufferedImage = new BufferedImage(rect.width, rect.height,
					imageExporter.getImageMode());
		}
		Graphics g = bufferedImage.createGraphics();
		g.drawImage(srcImage, 0, 0, null);
		g.dispose();
		return bufferedImage;
	}
}
