/*
 * Builds small PDF files with PDFBox for the converter tests. pages makes an open document of 200
 * x 300 point pages, each with one filled box. twoPages, withAttachments and encrypted save two
 * such pages to the given file, after adding embedded files or password protection. Each of those
 * three closes its document and returns the file it was given.
 */
package com.garrara.rx.export;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

/** Builds the PDFs the tests convert: pages of WIDTH x HEIGHT points with one box on each. */
public class TestPdfs {

	public static final int WIDTH = 200, HEIGHT = 300;
	/** The box, in pixels from the top left at zoom 1: x 20 to 80, y 20 to 60. */
	public static final int BOX_X = 20, BOX_Y = 20, BOX_W = 60, BOX_H = 40;

	/**
	 * The caller owns the returned document and must close it. PDF y runs up from the bottom, so
	 * the box's lower edge goes at 300 - 20 - 40 = 240, putting its top 20 points below the page
	 * top as BOX_Y says.
	 */
	public static PDDocument pages(int count, Color box) throws Exception {
		PDDocument doc = new PDDocument();
		for (int i = 0; i < count; i++) {
			PDPage page = new PDPage(new PDRectangle(WIDTH, HEIGHT));
			doc.addPage(page);
			// The content stream is closed before the next page is added; fill paints with the
			// non-stroking colour set just before.
			try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
				cs.setNonStrokingColor(box);
				cs.addRect(BOX_X, HEIGHT - BOX_Y - BOX_H, BOX_W, BOX_H);
				cs.fill();
			}
		}
		return doc;
	}

	public static File twoPages(File file, Color box) throws Exception {
		try (PDDocument doc = pages(2, box)) {
			doc.save(file);
		}
		return file;
	}

	/** A two-page PDF whose EmbeddedFiles tree keeps each file in a kid of its own. */
	public static File withAttachments(File file, Map<String, byte[]> files) throws Exception {
		// Each entry becomes a file specification with its bytes embedded and its size recorded,
		// wrapped in a leaf node holding that one name. The root lists the leaves as kids and has
		// no names of its own. An empty map leaves the root with no kids.
		try (PDDocument doc = pages(2, Color.RED)) {
			List<PDEmbeddedFilesNameTreeNode> kids = new ArrayList<>();
			for (Map.Entry<String, byte[]> e : files.entrySet()) {
				PDComplexFileSpecification spec = new PDComplexFileSpecification();
				spec.setFile(e.getKey());
				PDEmbeddedFile ef = new PDEmbeddedFile(doc, new ByteArrayInputStream(e.getValue()));
				ef.setSize(e.getValue().length);
				spec.setEmbeddedFile(ef);
				PDEmbeddedFilesNameTreeNode kid = new PDEmbeddedFilesNameTreeNode();
				kid.setNames(Collections.singletonMap(e.getKey(), spec));
				kids.add(kid);
			}
			PDEmbeddedFilesNameTreeNode root = new PDEmbeddedFilesNameTreeNode();
			root.setKids(kids);
			// The name dictionary is attached to the catalog, which is where readers look for the
			// EmbeddedFiles tree.
			PDDocumentNameDictionary names = new PDDocumentNameDictionary(doc.getDocumentCatalog());
			names.setEmbeddedFiles(root);
			doc.getDocumentCatalog().setNames(names);
			doc.save(file);
		}
		return file;
	}

	public static File encrypted(File file, String owner, String user) throws Exception {
		try (PDDocument doc = pages(2, Color.RED)) {
			// A default AccessPermission grants every permission, and the key length is set to 128
			// bits. protect must be called before save for the file to be written encrypted.
			StandardProtectionPolicy policy = new StandardProtectionPolicy(owner, user, new AccessPermission());
			policy.setEncryptionKeyLength(128);
			doc.protect(policy);
			doc.save(file);
		}
		return file;
	}
}
