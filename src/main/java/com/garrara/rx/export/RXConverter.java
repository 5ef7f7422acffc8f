/*
 * Converts PDF data, image files and loaded reports into image or TIFF output, driven by an
 * ExportParam that must be set through setExptParam before any conversion call. Each conversion
 * method builds an ImageExporterBuilder through getImageExporterBuilder, hands it to a
 * format-specific exporter and keeps the produced names: Image2tiff in exportFile, the others in
 * exportFileList. The PDF methods also reset attFileList and, when extraction is requested, fill
 * it with extracted attachments. Results are read through the getters afterwards; each field keeps
 * its value until a later call writes it.
 */
package com.garrara.rx.export;

import com.garrara.rx.export.tiff.Attachments;
import com.garrara.rx.export.tiff.Exporters;
import com.garrara.rx.export.tiff.ImageConstant;
import com.garrara.rx.export.tiff.ImageExporterBuilder;
import com.garrara.rx.export.tiff.ImageType;
import com.garrara.rx.export.tiff.PdfToImageExport;
import com.garrara.rx.export.tiff.PdfToImageExportPro;
import com.garrara.rx.export.tiff.PdfToTiffExport;
import com.garrara.rx.export.tiff.PdfToTiffExportPro;
import com.garrara.rx.export.tiff.RXImage2Tiff;
import com.garrara.rx.export.tiff.RXImageExport;
import com.garrara.rx.export.tiff.RXTiffExport;
import com.garrara.sanselan.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

/**
 * PDF、图像及报表文件转Image/TIFF
 * 
 */
public class RXConverter {
	/**
	 * Null until setExptParam; every conversion method dereferences it.
	 */
	private ExportParam exptParam = null;	
	/**
	 * Null until a PDF conversion runs; those methods replace it with an empty map, so after a PDF
	 * call without extraction it is empty rather than null.
	 */
	private HashMap<String, String> attFileList = null;
	private List<String> exportFileList = null;
	private String[] exportFile = null;

	public RXConverter() {
		exptParam = null;
		attFileList = null;
		exportFileList = null;
		exportFile = null;
	}

	public ExportParam getExptParam() {
		return exptParam;
	}

	public void setExptParam(ExportParam exptParam) {
		this.exptParam = exptParam;
	}

	public HashMap<String, String> getAttFileList() {
		return attFileList;
	}
	
	public List<String> getExportFileList() {
		return exportFileList;
	}

	public String[] getExportFile() {
		return exportFile;
	}

	/**
	 * Converts the image at inputFS; the result array goes to exportFile and exportFileList is
	 * left untouched.
	 */
	public void Image2tiff() throws Exception {
		RXImage2Tiff export = new RXImage2Tiff(exptParam.getInputFS());
		ImageExporterBuilder imgbuilder = getImageExporterBuilder();
		exportFile =  export.toTiffImage(imgbuilder);
	}

	/**
	 * Unlike the other PDF methods, reads only from the inputFS path, never from inputData, and
	 * attachments are read again from that same path.
	 */
	public void pdf2image() throws Exception {
		attFileList = new HashMap<String, String>();

		PdfToImageExport export = new PdfToImageExport(exptParam.getInputFS());
		
		ImageExporterBuilder imgbuilder = getImageExporterBuilder();

		// Layout options are applied after the shared builder setup; pdf2tiff and pdf2tiffpro do
		// not apply them.
		imgbuilder.getExporter().setSingleImage(exptParam.getSingleImage());
		imgbuilder.getExporter().setLandscape(exptParam.getLandscape());
		imgbuilder.getExporter().setOffsetX(exptParam.getOffsetX());
		imgbuilder.getExporter().setOffsetY(exptParam.getOffsetY());
		imgbuilder.getExporter().setPageGap(exptParam.getPageGap());
		
		exportFileList = export.toTiffImage(imgbuilder);

		String extractDir = exptParam.getExtractDir();

		// Extraction needs both the flag and a directory, so an empty extractDir skips this block.
		if (exptParam.isExtractAttach() && extractDir != null && !"".equals(extractDir)) {
			Attachments attach = new Attachments();
			attFileList = attach.extractAttachments(new FileInputStream(new File(exptParam.getInputFS())),
					exptParam.getExtractDir());
		}
	}

	public void pdf2imagepro() throws Exception {
		attFileList = new HashMap<String, String>();

		byte[] b = null;
		
		// A non-empty path wins over inputData; with neither set, b is null and is passed to the
		// exporter as is.
		if (exptParam.getInputFS() != null && !"".equals(exptParam.getInputFS())) {
			b = IoUtils.getFileBytes(new File(exptParam.getInputFS()));
		} else {
			b = exptParam.getInputData();
		}

		PdfToImageExportPro export = new PdfToImageExportPro(b, exptParam.isPdfVerify(), exptParam.isCrlVerity(),
				"garrara");
		
		ImageExporterBuilder imgbuilder = getImageExporterBuilder();

		imgbuilder.getExporter().setSingleImage(exptParam.getSingleImage());
		imgbuilder.getExporter().setLandscape(exptParam.getLandscape());
		imgbuilder.getExporter().setOffsetX(exptParam.getOffsetX());
		imgbuilder.getExporter().setOffsetY(exptParam.getOffsetY());
		imgbuilder.getExporter().setPageGap(exptParam.getPageGap());
		
		exportFileList = export.toTiffImage(imgbuilder);

		String extractDir = exptParam.getExtractDir();
		if (exptParam.isExtractAttach() && extractDir != null && !"".equals(extractDir)) {
			Attachments attach = new Attachments();
			// The same bytes feed both the exporter and the attachment extractor, so the file is
			// read only once.
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			attFileList = attach.extractAttachments(bais,	exptParam.getExtractDir());
		}
	}

	/**
	 * Plain TIFF conversion of the PDF bytes: no signature flags and no layout options, only the
	 * shared builder settings.
	 */
	public void pdf2tiff() throws Exception {
		attFileList = new HashMap<String, String>();

		byte[] b = null;

		if (exptParam.getInputFS() != null && !"".equals(exptParam.getInputFS())) {
			b = IoUtils.getFileBytes(new File(exptParam.getInputFS()));
		} else {
			b = exptParam.getInputData();
		}

		PdfToTiffExport export = new PdfToTiffExport(b);
		ImageExporterBuilder imgbuilder = getImageExporterBuilder();
		exportFileList = export.toTiffImage(imgbuilder);

		String extractDir = exptParam.getExtractDir();

		if (exptParam.isExtractAttach() && extractDir != null && !"".equals(extractDir)) {
			Attachments attach = new Attachments();
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			attFileList = attach.extractAttachments(bais, exptParam.getExtractDir());
		}

	}

	/**
	 * Same flow as pdf2tiff, but the exporter also receives the pdfVerify and crlVerity flags.
	 */
	public void pdf2tiffpro() throws Exception {
		attFileList = new HashMap<String, String>();

		byte[] b = null;

		if (exptParam.getInputFS() != null && !"".equals(exptParam.getInputFS())) {
			b = IoUtils.getFileBytes(new File(exptParam.getInputFS()));
		} else {
			b = exptParam.getInputData();
		}

		PdfToTiffExportPro export = new PdfToTiffExportPro(b, exptParam.isPdfVerify(), exptParam.isCrlVerity(),
				"garrara");
		ImageExporterBuilder imgbuilder = getImageExporterBuilder();

		exportFileList = export.toTiffImage(imgbuilder);

		String extractDir = exptParam.getExtractDir();
		if (exptParam.isExtractAttach() && extractDir != null && !"".equals(extractDir)) {
			Attachments attach = new Attachments();
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			attFileList = attach.extractAttachments(bais,	exptParam.getExtractDir());
		}
	}

	// 使用已加载的报表对象，减少重复打开文件
	public void rxprint2image() throws Exception {
		// Requires rxprint, set through setRXPrint or a .jrprint path in setInputFS; inputFS and
		// inputData are not used.
		RXImageExport export = new RXImageExport(exptParam.getRXPrint());
		ImageExporterBuilder imgbuilder = getImageExporterBuilder();
		imgbuilder.getExporter().setSingleImage(exptParam.getSingleImage());
		imgbuilder.getExporter().setLandscape(exptParam.getLandscape());
		imgbuilder.getExporter().setOffsetX(exptParam.getOffsetX());
		imgbuilder.getExporter().setOffsetY(exptParam.getOffsetY());
		imgbuilder.getExporter().setPageGap(exptParam.getPageGap());
		// 水印信息
		imgbuilder.getExporter().setSealInfo(exptParam.getSealInfo());
		// A caller stream replaces the exporter's default output only when one was given.
		if(exptParam.getOutputStream() != null) {
			imgbuilder.getExporter().setOutputStream(exptParam.getOutputStream());
		}
		exportFileList = export.toImage(imgbuilder);
	}

	// 使用已加载的报表对象，减少重复打开文件
	public void rxprint2tiff() throws Exception {
		// Only seal info is added to the shared settings; single-image, landscape, offsets and
		// output stream are not applied here.
		RXTiffExport export = new RXTiffExport(exptParam.getRXPrint());
		ImageExporterBuilder imgbuilder = getImageExporterBuilder();
		imgbuilder.getExporter().setSealInfo(exptParam.getSealInfo());
		exportFileList = export.toTiffImage(imgbuilder);
	}

	/**
	 * Builds the configuration shared by all conversions from the outDir prefix and image type.
	 * Image mode, colour count and zoom are set first, so with a filter name the later
	 * setImageMode(TYPE_INT_RGB) overrides the configured mode; colorModelFS is used only when no
	 * filter is named. Page range and removed pages are forwarded unchanged, including the -1
	 * defaults.
	 */
	private ImageExporterBuilder getImageExporterBuilder() throws Exception {
		ImageExporterBuilder imgbuilder = Exporters.imageExporterwithPrefix(exptParam.getOutDirPrefix(),exptParam.getImageType());
		
		if (exptParam.getImageType() == ImageType.TIF) {
			imgbuilder.setTIFF_CompressionType(exptParam.getTiffConstants());
		}

		imgbuilder.setImageMode(exptParam.getImageConstant()).setnColors(exptParam.getnColor())
				.setZoom(exptParam.getZoom());

		if (!exptParam.getFiltername().equals("")) {
			imgbuilder.setFiltername(exptParam.getFiltername()).setAttribute(exptParam.getAttribute())
					.setToBWImage(exptParam.isToBWImage()).setImageMode(ImageConstant.TYPE_INT_RGB);
		} else if (exptParam.getColorModelFS() != null && !"".equals(exptParam.getColorModelFS())) {
			imgbuilder.setColorModelFS(exptParam.getColorModelFS());
		}

		if (exptParam.isMultiTiff()) {
			imgbuilder.getExporter().setMultiTiff(true);
		}
		
		imgbuilder.getExporter().setStartPageIndex(exptParam.getStartIndex());
		imgbuilder.getExporter().setEndPageIndex(exptParam.getEndIndex());
		imgbuilder.getExporter().setRemovePages(exptParam.getRemovePages());
		return imgbuilder;
	}

}
