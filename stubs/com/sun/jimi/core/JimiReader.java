/*
 * Stand-in for the JIMI image library's reader, which can't be had. It reads the frames of a TIFF
 * with ImageIO's TIFF reader.
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class JimiReader {

	private final InputStream in;

	JimiReader(InputStream in) {
		this.in = in;
	}

	/**
	 * Each frame of the TIFF in file order, as a toolkit image that has already been produced.
	 */
	public Enumeration<Image> getImageEnumeration() throws IOException {
		Vector<Image> frames = new Vector<Image>();
		try (ImageInputStream iis = ImageIO.createImageInputStream(in)) {
			ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
			reader.setInput(iis);
			int n = reader.getNumImages(true);
			for (int i = 0; i < n; i++) {
				Image frame = Toolkit.getDefaultToolkit().createImage(reader.read(i).getSource());
				frame.getWidth(null);
				frames.add(frame);
			}
			reader.dispose();
		} finally {
			in.close();
		}
		return frames.elements();
	}
}
