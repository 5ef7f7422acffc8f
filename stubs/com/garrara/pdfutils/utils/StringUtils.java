/*
 * Stand-in for the pdfutils helper library's StringUtils, which can't be had.
 */
package com.garrara.pdfutils.utils;

public class StringUtils {

	/** Replaces every literal occurrence of find; find is not a regular expression. */
	public static String replaceAll(String text, String find, String replacement) {
		return text.replace(find, replacement);
	}
}
