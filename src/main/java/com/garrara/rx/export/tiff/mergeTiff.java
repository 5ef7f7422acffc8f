/*
 * A command-line diagnostic. It prints every ImageIO writer format name, then lists the
 * transcoders ImageIO reports between the first PNG reader and the first JPEG writer.
 */
package com.garrara.rx.export.tiff;

import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;

public class mergeTiff {

	public static void main(String argv[]) {
		try {
			listWriterFormats();
			listTranscoders();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void listWriterFormats() {
		String[] writerFormats = ImageIO.getWriterFormatNames();
		System.out.println("\nImageIO Writer Formats: ");
		for (int ix = 0; ix < writerFormats.length; ix++) {
			System.out.println(writerFormats[ix]);
		}
	}

	public static void listTranscoders() {
		String inputFormat = "png";
		String outputFormat = "jpg";

		Iterator inputReaders = ImageIO.getImageReadersByFormatName(
		    inputFormat);
		// next() throws if no reader is registered for the format. The catch in main then prints
		// the stack trace.
		ImageReader reader = (ImageReader) inputReaders.next();
		Iterator outputWriters =
		    ImageIO.getImageWritersByFormatName(outputFormat);
		ImageWriter writer = (ImageWriter) outputWriters.next();
		Iterator transcoders = ImageIO.getImageTranscoders(reader, writer);

		while (transcoders.hasNext()) {
			System.out.println(" " + transcoders.next());
		}
	}

}
