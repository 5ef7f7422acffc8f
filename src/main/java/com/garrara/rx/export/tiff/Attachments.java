package com.garrara.rx.export.tiff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;

/**
 * Extracts the files embedded in a PDF.
 */
public class Attachments {

	/**
	 * Writes every file of the PDF's EmbeddedFiles name tree, kids included, into dir under its own
	 * name. dir ends with a separator. Returns each file's name and the absolute path it was written
	 * to; a PDF without embedded files gives an empty map.
	 */
	public HashMap<String, String> extractAttachments(InputStream pdf, String dir) throws IOException {
		HashMap<String, String> files = new HashMap<String, String>();
		try (PDDocument doc = PDDocument.load(pdf)) {
			PDDocumentNameDictionary names = doc.getDocumentCatalog().getNames();
			if (names != null && names.getEmbeddedFiles() != null) {
				new File(dir).mkdirs();
				extract(names.getEmbeddedFiles(), dir, files);
			}
		} finally {
			pdf.close();
		}
		return files;
	}

	private void extract(PDNameTreeNode<PDComplexFileSpecification> node, String dir, HashMap<String, String> files)
			throws IOException {
		Map<String, PDComplexFileSpecification> specs = node.getNames();
		if (specs != null) {
			for (PDComplexFileSpecification spec : specs.values()) {
				PDEmbeddedFile ef = spec.getEmbeddedFileUnicode() != null ? spec.getEmbeddedFileUnicode()
						: spec.getEmbeddedFile();
				if (ef == null) {
					continue;
				}
				File f = new File(dir + spec.getFilename());
				try (OutputStream out = new FileOutputStream(f)) {
					out.write(ef.toByteArray());
				}
				files.put(spec.getFilename(), f.getAbsolutePath());
			}
		}
		List<PDNameTreeNode<PDComplexFileSpecification>> kids = node.getKids();
		if (kids != null) {
			for (PDNameTreeNode<PDComplexFileSpecification> kid : kids) {
				extract(kid, dir, files);
			}
		}
	}
}
