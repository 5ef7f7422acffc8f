/*
 * Lets callers choose how images of a given width and height are allocated, in colour or
 * grayscale, with or without alpha.
 */
package com.garrara.sanselan.common;

import java.awt.image.BufferedImage;

public interface IBufferedImageFactory {

	public BufferedImage getColorBufferedImage(int width, int height,
			boolean hasAlpha);

	public BufferedImage getGrayscaleBufferedImage(int width, int height,
			boolean hasAlpha);

}
