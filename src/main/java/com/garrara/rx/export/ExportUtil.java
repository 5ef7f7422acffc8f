package com.garrara.rx.export;

import com.garrara.image.util.BitmapImageUtil;

import java.awt.image.BufferedImage;

/**
 * Image measurements used by the exporters.
 */
public class ExportUtil {

	/**
	 * The mean luminance (0.299 R + 0.587 G + 0.114 B) of all pixels, from 0 to 255.
	 */
	public static int getAverageBrightness(BufferedImage img) {
		int w = img.getWidth(), h = img.getHeight();
		long sum = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				sum += BitmapImageUtil.luminance(img.getRGB(x, y));
			}
		}
		return (int) Math.round((double) sum / ((long) w * h));
	}
}
