// Stand-in for the PDF library's security error, thrown by the stand-in Document
// (org.icepdf.core.pobjects.Document) for a wrong password or a failed signature check.
package org.icepdf.core.exceptions;

/**
 * Thrown when the password does not open an encrypted PDF, or when a requested signature
 * check fails.
 */
public class PDFSecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	public PDFSecurityException(String message, Throwable cause) {
		super(message, cause);
	}
}
