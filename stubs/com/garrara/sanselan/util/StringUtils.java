/*
 * Stand-in for the vendored imaging library's StringUtils, which can't be had.
 */
package com.garrara.sanselan.util;

public class StringUtils {

	public static boolean contains(String s, String part) {
		return s.contains(part);
	}

	/** True for a non-empty run of hex digits only. */
	public static boolean isHex(String s) {
		return s.matches("[0-9A-Fa-f]+");
	}
}
