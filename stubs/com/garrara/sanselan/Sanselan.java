/*
 * Stand-in for the vendored imaging library's Sanselan facade, which can't be had. It hands the
 * writing on to commons-imaging.
 */
package com.garrara.sanselan;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.ImagingConstants;
import org.apache.commons.imaging.PixelDensity;

public class Sanselan {

	/**
	 * params may hold "COMPRESSION" (a TIFF compression code) and "X_RESOLUTION"/"Y_RESOLUTION"
	 * in dots per inch; the resolutions become commons-imaging's pixel density.
	 */
	public static void writeImage(BufferedImage src, File file, ImageFormat format, Map params)
			throws ImageWriteException, IOException {
		Map<String, Object> imagingParams = new HashMap<String, Object>();
		Number x = null, y = null;
		for (Object o : params.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			if ("X_RESOLUTION".equals(e.getKey())) {
				x = (Number) e.getValue();
			} else if ("Y_RESOLUTION".equals(e.getKey())) {
				y = (Number) e.getValue();
			} else {
				imagingParams.put((String) e.getKey(), e.getValue());
			}
		}
		if (x != null || y != null) {
			double dx = (x != null ? x : y).doubleValue(), dy = (y != null ? y : x).doubleValue();
			imagingParams.put(ImagingConstants.PARAM_KEY_PIXEL_DENSITY, PixelDensity.createFromPixelsPerInch(dx, dy));
		}
		try {
			Imaging.writeImage(src, file, format.format, imagingParams);
		} catch (org.apache.commons.imaging.ImageWriteException e) {
			throw new ImageWriteException(e.getMessage(), e);
		}
	}
}
