// Stand-in for the PDF library's parse error, thrown by the stand-in Document
// (org.icepdf.core.pobjects.Document) when a file can't be read as a PDF.
package org.icepdf.core.exceptions;

/**
 * Thrown when the data is not a PDF that can be read.
 */
public class PDFException extends Exception {

	private static final long serialVersionUID = 1L;

	public PDFException(String message, Throwable cause) {
		super(message, cause);
	}
}
