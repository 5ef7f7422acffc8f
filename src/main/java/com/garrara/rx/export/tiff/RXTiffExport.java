/*
 * Renders the pages of a JasperReports print at a zoom taken from dpi or an explicit zoom, and
 * writes each rendered page as TIFF through Sanselan. In single-file mode each page becomes its
 * own numbered file. In multi-TIFF mode each page goes to a temporary file that is read back and
 * appended as a frame to one TIFF through a JAI ImageIO writer, with shared metadata carrying date
 * and resolution tags. Pages in the remove list are skipped, the named filter runs on each
 * rendered page, and the seal is merged after the first position. The absolute paths written are
 * returned.
 */
package com.garrara.rx.export.tiff;

import com.garrara.image.FilterImage;
import com.garrara.image.Filters;
import com.garrara.sanselan.ImageFormat;
import com.garrara.sanselan.ImageWriteException;
import com.garrara.sanselan.Sanselan;
import com.garrara.sanselan.util.ImageResize;
import com.garrara.utils.ISealInfo;
import com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet;
import com.github.jaiimageio.plugins.tiff.TIFFField;
import com.github.jaiimageio.plugins.tiff.TIFFImageWriteParam;
import com.github.jaiimageio.plugins.tiff.TIFFTag;
import com.github.jaiimageio.plugins.tiff.TIFFTagSet;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRGraphics2DExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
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
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.apache.commons.lang.Validate;
import org.w3c.dom.Node;

public class RXTiffExport {

	/**
	 * The report to render. It is set once by a constructor and only read during export.
	 */
	private JasperPrint print;

	public RXTiffExport(JasperPrint print) {
		this.print = print;
	}

	public RXTiffExport(String sourceFileName) throws Exception {
		File sourceFile = new File(sourceFileName);
		this.print = (JasperPrint) JRLoader.loadObject(sourceFile);
	}

	public RXTiffExport(File sourceFile) throws Exception {
		this.print = (JasperPrint) JRLoader.loadObject(sourceFile);
	}

	/**
	 * Builds the settings with Exporters.tiffExporter for the given stream and type, then runs the
	 * main export.
	 */
	public List<String> toTiffImage(OutputStream outputStream, ImageType imageType)
			throws Exception {
		return toTiffImage(Exporters.tiffExporter(outputStream, imageType));
	}

	public List<String> toTiffImage(
			ImageExporterBuilder imageExporterBuilder
	) throws Exception {
		// An empty delimiter puts the page number right after the name, as in out001.
		return toTiffImage(imageExporterBuilder, "");
	}

	/**
	 * delim is inserted between the base name and the three-digit page number of each single-page
	 * file.
	 */
	public List<String> toTiffImage(
			ImageExporterBuilder imageExporterBuilder, String delim
	) throws Exception {
		Validate.notNull(imageExporterBuilder, "imageExporterBuilder must not be null");

		List<String> fileList = new ArrayList<>();

		ImageExporter imageExporter = imageExporterBuilder.build();

		JRExporter exporter = new ExporterTransform(imageExporter).transform();

    	ISealInfo sealInfo = imageExporter.getSealInfo();
    	// This is the exporter's own list. isExportable removes each entry it matches, so the list
    	// is changed by the export. Entries are loop positions counted from fromPage, not absolute
    	// page numbers.
    	List<Integer> removeList = imageExporter.getRemovePages() ;
    	Integer fromPage = null;
    	Integer toPage = null;

    	float zoom = 1f;
    	long dpi = -1;

    	String imageType = imageExporter.getImageType().name().toLowerCase();

		// dpi 체크
        if(imageExporter.getDpi() != null)
        	dpi = imageExporter.getDpi();
        // Unlike the plain image export, dpi is also derived back from the zoom for the resolution
        // tags: zoom 1.5 gives 108 dpi and the default zoom 1 gives 72.
        if(dpi > 72){
        	zoom = dpi/72f;
    	}else {
    		if(imageExporter.getZoom() != null)
        		zoom = imageExporter.getZoom();
    		dpi = (long)(zoom*72);
    	}

		// The zoom is set once here, not per page as in the plain image export.
		exporter.setParameter(JRGraphics2DExporterParameter.ZOOM_RATIO, zoom);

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

	    if(fromPage == null || fromPage == -1)
    		fromPage = 0;
    	if(toPage == null || toPage == -1)
    		toPage = print.getPages().size();

    	String outputFileName = imageExporter.getOutputFileName();

		// The full file name falls back to the prefix, and null and empty are treated alike at
		// both steps.
		if(outputFileName == null || outputFileName.equalsIgnoreCase(""))
			outputFileName = imageExporter.getOutputFilePrefix();

		if(outputFileName == null || outputFileName.equalsIgnoreCase(""))
			throw new Exception("Tiff 파일 이름이 설정되어 있지 않습니다.");

    	boolean multiTiff = imageExporter.getMultiTiff();

   		int pages = toPage-fromPage;

		int width = (int)(print.getPageWidth() * zoom);
		int height = (int)(print.getPageHeight() * zoom);

		BufferedImage pageImage = null ;

		// The indexed palette is used only when no filter is named. With a filter, the image uses
		// the plain image mode.
		if (imageExporter.getImageMode() == BufferedImage.TYPE_BYTE_INDEXED && imageExporter.getnColors() > 0 && imageExporter.getFiltername().equals("")) {
    		IndexColorModel colorModel = imageExporter.getColorModel();
    		IndexColorModel cm = (colorModel == null)? createColorModel(imageExporter.getnColors()):colorModel;

    		pageImage = new BufferedImage(width, height, imageExporter.getImageMode(), cm);
    	}else{
    		pageImage = new BufferedImage(width, height, imageExporter.getImageMode());
    	}

		// The raw code goes to Sanselan unchanged, and is mapped to an ImageIO compression name
		// for the multi-TIFF writer.
		int CompressionType = imageExporter.getTIFF_CompressionType();
		ImageWriter tiffWriter = null;
		ImageOutputStream tiffIOS = null;
		TIFFImageWriteParam tiffParam = null;
		IIOMetadata metadata = null;
		File multiTiffFile = null;

		if(multiTiff){
			// The multi-page file is named from the base name with the lowercased type as
			// extension, and its path is listed first.
			String mtifffs = outputFileName + "." + imageType;
			multiTiffFile = new File(mtifffs);
			fileList.add(multiTiffFile.getAbsolutePath());

			tiffIOS = ImageIO.createImageOutputStream(multiTiffFile);

			// Use ImageIO to obtain a TIFF ImageWriter
			ImageTypeSpecifier typeSpec = new ImageTypeSpecifier(pageImage);
			// The writer is chosen to suit pageImage's type.
			Iterator<ImageWriter> writers = ImageIO.getImageWriters(typeSpec, "tiff");
			if (!writers.hasNext()) {
				throw new Exception("Appropriate Tiff writer not found");
			}

			tiffWriter = writers.next();
		    tiffWriter.setOutput(tiffIOS);

	    	// Set compression parameters
	      	tiffParam = new TIFFImageWriteParam(Locale.KOREAN);
	      	// Code 1 is no compression, which the writer takes as compression disabled.
	      	if(CompressionType == 1){
	      		tiffParam.setCompressionMode(TIFFImageWriteParam.MODE_DISABLED);
	      	}else{
	      		tiffParam.setCompressionMode(TIFFImageWriteParam.MODE_EXPLICIT);
	      		// Codes other than 3, 4, 5, 32773 (0x8005) and 32946 (ZIP) fall back to CCITT T.4
	      		// for this writer, while Sanselan still receives the raw code.
	      		tiffParam.setCompressionType(getTiffCompressionType(CompressionType));
	      		// A quality of 1 asks the writer for its highest quality setting.
	      		tiffParam.setCompressionQuality(1f);
	      	}

		    // Set metadata
		    metadata = tiffWriter.getDefaultImageMetadata(typeSpec, tiffParam);

		    TIFFTagSet set = BaselineTIFFTagSet.getInstance();

		    // 가장 상위의 노드 구하기
		    Node root = metadata.getAsTree(metadata.getNativeMetadataFormatName());

		    // IFD 구하기
		    Node ifd = root.getChildNodes().item(0);

		    // Artist 태그에 소프트웨어 명 입력
		    TIFFTag tag = set.getTag(BaselineTIFFTagSet.TAG_ARTIST);
		    TIFFField field = new TIFFField(tag, TIFFTag.TIFF_ASCII, 1, new String[]{"ReportExpress Enterprise RXTiffExport"});
		    ifd.appendChild(field.getAsNativeNode());

		    // 날짜 태그 입력
		    tag = set.getTag(BaselineTIFFTagSet.TAG_DATE_TIME);
		    // The pattern matches the TIFF DateTime layout of colon-separated date, a space, then
		    // time.
		    field = new TIFFField(tag, TIFFTag.TIFF_ASCII, 1, new String[]{DateTime.getDate(new Date(),"yyyy:MM:dd HH:mm:ss")});
		    ifd.appendChild(field.getAsNativeNode());

		    // DPI
		    tag = set.getTag(BaselineTIFFTagSet.TAG_X_RESOLUTION);
		    // Resolution is stored as the rational dpi/1, for example 200/1 for 200 dpi.
		    field = new TIFFField(tag, TIFFTag.TIFF_RATIONAL, 1, new long[][] {{dpi,1}});
		    ifd.appendChild(field.getAsNativeNode());

		    tag = set.getTag(BaselineTIFFTagSet.TAG_Y_RESOLUTION);
		    field = new TIFFField(tag, TIFFTag.TIFF_RATIONAL, 1, new long[][] {{dpi,1}});
		    ifd.appendChild(field.getAsNativeNode());

		    // Writes the edited tree back; the appended fields only reach the metadata through
		    // this merge.
		    metadata.mergeTree(metadata.getNativeMetadataFormatName(), root);
		}

		// The filter is configured once and reused for every page.
		Filters filters = null;
		if(!imageExporter.getFiltername().equals("")){
			filters = new Filters();
			filters.setFilterName(imageExporter.getFiltername());
			filters.setAttributes(imageExporter.getAttribute());
			filters.setToBWImage(imageExporter.isToBWImage());
		}

		// start counts exported pages from -1, so the first exported page gets 0 and is written
		// with write, which starts the file. Later pages use writeInsert at -1, which appends at
		// the end. Skipped pages do not move it.
		int start = -1;
		try{
		for (int i = 0; i < pages; i++) {
			try{

				// A skipped page still advances fromPage, which keeps the exported page index in
				// step with i.
				if(isExportable(i,removeList)){
					start  ++;
					exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);

					exporter.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D, pageImage.getGraphics());

					exporter.setParameter(JRExporterParameter.PAGE_INDEX,new Integer(fromPage++));
					exporter.exportReport();

					// The seal is tied to loop position 0, so it is not applied if that position
					// is in the remove list.
					if(i==0 && sealInfo!=null)
		    			pageImage = mergeSeal(pageImage,zoom,sealInfo);

					if(!imageExporter.getFiltername().equals("")) {
		    			if(filters != null){
			    			FilterImage filterimage = new FilterImage(pageImage);
							pageImage = filters.applyFilter(filterimage);
		    			}
					}

			        String tiffFileName;

			        if(!multiTiff){
			        	// The number is the position in the range from 1, not the absolute page:
			        	// base "out", delim "_" and the third position give out_003 plus the type
			        	// extension.
			        	tiffFileName = outputFileName +  delim + FormatNumber(i+1,"000") + "." + imageType;
			        }else{

						// createTempFile makes an empty file in the default temp directory, and
						// only its name is reused. The path joins tmpdir and that name, adding a
						// separator only when tmpdir lacks one.
						String s = System.getProperty("file.separator");
						String tmpDir = System.getProperty("java.io.tmpdir");

						if(tmpDir.endsWith(s))
							tiffFileName = tmpDir + File.createTempFile("tempTiff", "").getName();
						else
							tiffFileName = tmpDir + s + File.createTempFile("tempTiff", "").getName();

			        }

					// Sanselan receives the unmapped compression code and integer resolutions.
					Hashtable params = new Hashtable();
					params.put("COMPRESSION",CompressionType);  //1:No compression  2:CCITT.RLE: compression, 3:CCITT T.4: compression, 4:CCITT T.6: compression, 5:LZW compression, 32773:PackBit compression, 32946:ZIP compression
					params.put("X_RESOLUTION",(int)dpi);
					params.put("Y_RESOLUTION",(int)dpi);

					File outFile = new File(tiffFileName);

					Sanselan.writeImage(pageImage, outFile, ImageFormat.IMAGE_FORMAT_TIFF, params);

			        if(multiTiff){
			        	// The temp file is read back and appended with the shared metadata and
			        	// parameters. The finally block closes and deletes it even when the read
			        	// or write fails.
			        	InputStream fis = new BufferedInputStream(new FileInputStream(tiffFileName));
			        	try{
			        		BufferedImage image = ImageIO.read(fis);
			        		IIOImage img = new IIOImage(image, null, metadata);

			        		if(start == 0){
			        			tiffWriter.write(null, img, tiffParam);
			        		}else{
			        			tiffWriter.writeInsert(-1, img, tiffParam);
			        		}

			        		image.flush();
			        	}finally{
			        		fis.close();

			        		File f = new File(tiffFileName);

			        		if(f.exists()) f.delete();
			        	}
			        }else
			        	fileList.add(outFile.getAbsolutePath());

				}else{
					fromPage ++;
				}

			}catch(ImageWriteException ex){
				// Every per-page failure is rethrown as a plain Exception with the original as its
				// cause, ending the loop.
				throw new Exception(ex);
			}catch(IOException ex){
				throw new Exception(ex);
			}catch (Exception e) {
				throw new Exception(e);
			}
		}
		}finally{
			// The multi-TIFF stream is flushed and closed, and its writer disposed, after the last
			// frame or when a page fails.
			if(multiTiff){
				tiffIOS.flush();
				tiffIOS.close();
				tiffWriter.dispose();
			}
		}

		return fileList;
	}


	/**
	 * A null list exports every position. A match removes that entry and returns false: with list
	 * [1, 3], position 1 is skipped and the list becomes [3].
	 */
	private boolean isExportable(int pageIndex, List<Integer> list){

		boolean ret = true;

		if(list == null)
			ret = true;
		else{
			for (int i = 0; i < list.size(); i++) {
				if(pageIndex == list.get(i)){
					list.remove(i);
					ret = false;
				}
			}
		}

		return ret;
	}

	/**
	 * Scales the seal by passing sealInfo.getScaleFactor()*zoom*2 to ImageResize and draws it on
	 * the given image with its top at height - sealY*zoom and its left at sealX*zoom.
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
	 * Pattern "000" pads to three digits: 12 gives "012". An invalid pattern falls back to the
	 * plain number.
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

   	/**
   	 * Maps a numeric TIFF compression code to the name the ImageIO TIFF writer takes. 32946 maps
   	 * to "Deflate", and unknown codes get "CCITT T.4".
   	 */
   	private String getTiffCompressionType(int type){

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

		default:
			ret = "CCITT T.4";
			break;
		}

   		return ret;
   	}
   	private IndexColorModel createColorModel(int numberColors) {
	    int ii;
	    // A single colour gives the one entry 0. The ramp fills red and blue and leaves green at
	    // zero, so 4 colours give (0,0,0), (85,0,85), (170,0,170) and (255,0,255).
	    int scaleFactor = 255/Math.max(1, numberColors - 1);
	    byte rcomps[] = new byte[numberColors];
	    byte gcomps[] = new byte[numberColors];
	    byte bcomps[] = new byte[numberColors];

	    for(ii = 0; ii < numberColors; ii++) {
	        rcomps[ii] = (byte)(ii * scaleFactor);
	        gcomps[ii] = 0;
	        bcomps[ii] = (byte)(ii * scaleFactor);
	    }

	    return new IndexColorModel(8, numberColors, rcomps, gcomps, bcomps);
	 }
}
