/*
 * Stand-in for the JIMI image library's Jimi entry point, which can't be had. Its reader uses
 * ImageIO's TIFF reader.
 */
package com.sun.jimi.core;

import java.io.InputStream;

public class Jimi {

	public static JimiReader createJimiReader(InputStream in) {
		return new JimiReader(in);
	}
}
