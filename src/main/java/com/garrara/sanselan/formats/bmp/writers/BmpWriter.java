/*
 * Base for BMP pixel encoders. A subclass reports its palette size and bits per pixel, writes its
 * palette to a binary stream, and returns the image's pixel bytes.
 */
package com.garrara.sanselan.formats.bmp.writers;

import org.apache.commons.imaging.common.BinaryOutputStream;

import java.awt.image.BufferedImage;
import java.io.IOException;

abstract public class BmpWriter
{
	abstract public int getPaletteSize();

	abstract public int getBitsPerPixel();

	abstract public void writePalette(final BinaryOutputStream bos)
		throws IOException;

	abstract public byte[] getImageData(final BufferedImage image);
}
