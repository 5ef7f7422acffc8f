/*
 * Holds the settings for one conversion run of RXConverter: input source, output location, image
 * format and colour options, page selection, PDF signature checks, attachment extraction and
 * layout offsets. A caller fills it through setters and hands it over, and RXConverter reads it
 * through getters while building its exporter. Most setters store the value as given; setInputFS
 * and setExtractDir transform their input. The outDir field backs two getter/setter pairs, so
 * setOutDir and setOutDirPrefix overwrite each other.
 */
package com.garrara.rx.export;

import com.garrara.image.util.FilterAttributes;
import com.garrara.rx.export.tiff.ImageType;
import com.garrara.sanselan.util.SystemUtils;
import com.garrara.utils.ISealInfo;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.util.JRLoader;

import java.io.OutputStream;
import java.util.List;

public class ExportParam {

	private String colorModelFS; // 颜色读取文件
	private float zoom = 1.0f; // 图像缩放比
	private int nColor = 256; // 颜色数
	private String outDir = ""; // 输出文件夹前缀
	private OutputStream outputStream = null;
	private ImageType imageType; // 图像文件类型
	/**
	 * Passed to the builder's setImageMode, but replaced by RGB mode whenever a filter name is
	 * set.
	 */
	private int imageConstant; // 文件类型常量
	/**
	 * The default -1 is forwarded as is, and it reaches the builder only when imageType is
	 * ImageType.TIF.
	 */
	private int tiffConstants = -1; // TIFF压缩方式
	/**
	 * Only set for paths not ending in .jrprint; the byte-based PDF conversions fall back to
	 * inputData when this is null or empty.
	 */
	private String inputFS; // 输入文件名
	private JasperPrint rxprint = null; // 输入文件对象
	private byte[] inputData; // 输入字节数组
	/**
	 * This flag and crlVerity are read only by the Pro PDF conversions, which pass them to their
	 * exporters' constructors.
	 */
	private boolean pdfVerify = false; // PDF校验
	private boolean crlVerity = false; // 吊销校验
	private boolean extractAttach = false; // 是否提取附件
	private String extractDir = ""; // 提取附件的输出目录
	/**
	 * Applied to the builder only together with a non-empty filtername.
	 */
	FilterAttributes attribute = new FilterAttributes();
	/**
	 * A non-empty name switches the converter to the filter path, which forces RGB image mode and
	 * ignores colorModelFS.
	 */
	private String filtername = ""; // 黑白化滤镜方式
	private boolean toBWImage = true; // 是否黑白化
	/**
	 * Only true is pushed to the exporter; false leaves the exporter's own setting.
	 */
	private boolean multiTiff = false;
	private boolean singleImage = false;
	private boolean landscape = false; // 是否横向
	/**
	 * Nullable; offsets and page gap reach the exporter only in the PDF-to-image and
	 * report-to-image conversions.
	 */
	private Integer offsetX;
	private Integer offsetY;
	private Integer pageGap;

	/**
	 * Start and end indexes default to -1 and, like removePages, are handed to the exporter
	 * unchanged in every conversion.
	 */
	private int startIndex = -1; // 设置开始页
	private int endIndex = -1; // 设置结束页
	private List<Integer> removePages; // 移除页索引
	private ISealInfo sealInfo = null;

	public String getColorModelFS() {
		return colorModelFS;
	}

	public void setColorModelFS(String colorModelFS) {
		this.colorModelFS = colorModelFS;
	}

	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public int getnColor() {
		return nColor;
	}

	public void setnColor(int nColor) {
		this.nColor = nColor;
	}

	public String getOutDirPrefix() {
		return outDir;
	}

	public void setOutDirPrefix(String outDir) {
		this.outDir = outDir;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public ImageType getImageType() {
		return imageType;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}

	public int getImageConstant() {
		return imageConstant;
	}

	public void setImageConstant(int imageConstant) {
		this.imageConstant = imageConstant;
	}

	public int getTiffConstants() {
		return tiffConstants;
	}

	public void setTiffConstants(int tiffConstants) {
		this.tiffConstants = tiffConstants;
	}

	public String getInputFS() {
		return inputFS;
	}

	/**
	 * A .jrprint path is deserialized into rxprint at once and inputFS keeps its previous value;
	 * any other path is only stored. Loading failures propagate, and a null path throws
	 * NullPointerException from endsWith.
	 */
	public void setInputFS(String inputFS) throws Exception {
		if (inputFS.endsWith(".jrprint")) {
			this.rxprint = (JasperPrint) JRLoader.loadObjectFromFile(inputFS);
		} else {
			this.inputFS = inputFS;
		}
	}
	
	// 直接上传object
	public void setRXPrint(JasperPrint rxprint) {
		this.rxprint = rxprint;
	}
	
	public JasperPrint getRXPrint() {
		return rxprint;
	}

	public byte[] getInputData() {
		return inputData;
	}

	public void setInputData(byte[] inputData) {
		this.inputData = inputData;
	}

	public boolean isPdfVerify() {
		return pdfVerify;
	}

	public void setPdfVerify(boolean pdfVerify) {
		this.pdfVerify = pdfVerify;
	}

	public boolean isCrlVerity() {
		return crlVerity;
	}

	public void setCrlVerity(boolean crlVerity) {
		this.crlVerity = crlVerity;
	}

	public boolean isExtractAttach() {
		return extractAttach;
	}

	public void setExtractAttach(boolean extractAttach) {
		this.extractAttach = extractAttach;
	}

	public String getExtractDir() {
		return extractDir;
	}

	public void setExtractDir(String extractDir) {
		// A trailing SystemUtils.FILE_SEPARATOR is added so file names can be appended directly:
		// with "/" as separator, "att" becomes "att/" and "att/" is kept.
		String fsp = SystemUtils.FILE_SEPARATOR;
		// An empty directory stays empty, so that no attachment is extracted.
		this.extractDir = extractDir.isEmpty() || extractDir.endsWith(fsp)?extractDir:extractDir+fsp;
	}

	public FilterAttributes getAttribute() {
		return attribute;
	}

	public void setAttribute(FilterAttributes attribute) {
		this.attribute = attribute;
	}

	public String getFiltername() {
		return filtername;
	}

	public void setFiltername(String filtername) {
		this.filtername = filtername;
	}

	public boolean isToBWImage() {
		return toBWImage;
	}

	public void setToBWImage(boolean toBWImage) {
		this.toBWImage = toBWImage;
	}

	public String getOutDir() {
		return outDir;
	}

	public void setOutDir(String outDir) {
		this.outDir = outDir;
	}

	public boolean isMultiTiff() {
		return multiTiff;
	}

	public void setMultiTiff(boolean multiTiff) {
		this.multiTiff = multiTiff;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public List<Integer> getRemovePages() {
		return removePages;
	}

	public void setRemovePages(List<Integer> removePages) {
		this.removePages = removePages;
	}

	public boolean getLandscape() {
		return landscape;
	}

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}
	
	public boolean getSingleImage() {
		return singleImage;
	}
	
	public void setSingleImage(boolean singleImage) {
		this.singleImage = singleImage;
	}

	public Integer getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(Integer offsetX) {
		this.offsetX = offsetX;
	}

	public Integer getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(Integer offsetY) {
		this.offsetY = offsetY;
	}

	public Integer getPageGap() {
		return pageGap;
	}

	public void setPageGap(Integer pageGap) {
		this.pageGap = pageGap;
	}

	public ISealInfo getSealInfo() {
		return sealInfo;
	}

	public void setSealInfo(ISealInfo sealInfo) {
		this.sealInfo = sealInfo;
	}
	
}
