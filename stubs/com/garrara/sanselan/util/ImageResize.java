/*
 * Stand-in for the vendored imaging library's ImageResize, which can't be had.
 */
package com.garrara.sanselan.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class ImageResize {

	/**
	 * A scaled ARGB copy whose longer side is size pixels, keeping the aspect ratio and alpha.
	 */
	public static BufferedImage resizeImage(BufferedImage src, int size) {
		double scale = (double) size / Math.max(src.getWidth(), src.getHeight());
		int w = Math.max(1, (int) Math.round(src.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(src.getHeight() * scale));
		BufferedImage dest = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = dest.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, w, h, null);
		g.dispose();
		return dest;
	}
}
