/*
 * Stand-in for the vendored imaging library's ImageFormat, which can't be had: it names a format
 * of commons-imaging, which does the writing.
 */
package com.garrara.sanselan;

import org.apache.commons.imaging.ImageFormats;

public class ImageFormat {

	public static final ImageFormat IMAGE_FORMAT_TIFF = new ImageFormat(ImageFormats.TIFF);

	final ImageFormats format;

	private ImageFormat(ImageFormats format) {
		this.format = format;
	}
}
