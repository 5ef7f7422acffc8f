/*
 * Drives RXConverter jobs and the exporter classes on generated PDFs, PNGs and TIFFs in a
 * temporary folder. It checks what was written: the file count, sizes, pixels, frames, bit depth,
 * resolution and embedded files. param and converter set up a job the way Convert does, writing
 * under tmp/out with LZW compression. Several tests then change the same ExportParam between calls
 * on one converter, and each call's file list reflects only that call. File handle release and
 * colour map parsing are also checked.
 */
package com.garrara.rx.export;

import static org.junit.Assert.*;

import com.garrara.rx.export.colormaps.ColorMaps;
import com.garrara.rx.export.tiff.Exporters;
import com.garrara.rx.export.tiff.ImageConstant;
import com.garrara.rx.export.tiff.ImageType;
import com.garrara.rx.export.tiff.PdfToImageExport;
import com.garrara.rx.export.tiff.PdfToImageExportPro;
import com.garrara.rx.export.tiff.PdfToTiffExport;
import com.garrara.rx.export.tiff.PdfToTiffExportPro;
import com.garrara.rx.export.tiff.mergeTiff;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.apache.commons.imaging.Imaging;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConverterJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ExportParam param(String input, ImageType type, int mode) throws Exception {
		ExportParam p = new ExportParam();
		p.setInputFS(input);
		// The output is a prefix under the temporary folder, not a directory.
		p.setOutDirPrefix(new File(tmp.getRoot(), "out").getPath());
		p.setImageType(type);
		p.setImageConstant(mode);
		p.setTiffConstants(ImageConstant.TIFF_COMPRESSION_LZW);
		return p;
	}

	private RXConverter converter(ExportParam p) {
		RXConverter c = new RXConverter();
		c.setExptParam(p);
		return c;
	}

	static int frames(String file) throws Exception {
		try (ImageInputStream in = ImageIO.createImageInputStream(new File(file))) {
			ImageReader r = ImageIO.getImageReaders(in).next();
			r.setInput(in);
			// With true, the reader may scan the whole file, so every page of a multi-page TIFF is
			// counted.
			return r.getNumImages(true);
		}
	}

	/** How many of this process's open file descriptors point at f (read from Linux's /proc). */
	static long openHandles(File f) throws Exception {
		// The /proc/self/fd links point at resolved paths, so the target is resolved too. A
		// descriptor that closes between listing and reading counts as no match.
		Path target = f.toPath().toRealPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			return fds.filter(fd -> {
				try {
					return Files.readSymbolicLink(fd).equals(target);
				} catch (Exception gone) {
					return false;
				}
			}).count();
		}
	}

	private String pdf() throws Exception {
		// The assertions below rely on two pages that render 200 by 300 at zoom 1, with red at
		// page point (50, 40) and white at (150, 150).
		return TestPdfs.twoPages(tmp.newFile("in.pdf"), Color.RED).getPath();
	}

	@Test
	public void mergeTiffListsWriterFormats() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		// System.out is restored in finally, so a throwing main does not leave the other tests'
		// output captured.
		try {
			mergeTiff.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString().contains("ImageIO Writer Formats"));
		assertTrue(out.toString().lines().anyMatch(l -> l.equals("tiff")));
	}

	@Test
	public void pdf2imageWritesEachPageOrOneImage() throws Exception {
		ExportParam p = param(pdf(), ImageType.PNG, ImageConstant.TYPE_INT_RGB);
		// Zoom 2 doubles each page to 400 by 600, which puts the red point at (100, 80).
		p.setZoom(2f);
		RXConverter c = converter(p);
		c.pdf2image();
		List<String> files = c.getExportFileList();
		assertEquals(2, files.size());
		for (String f : files) {
			BufferedImage img = ImageIO.read(new File(f));
			assertEquals(400, img.getWidth());
			assertEquals(600, img.getHeight());
			assertEquals(Color.RED.getRGB(), img.getRGB(100, 80));
			assertEquals(Color.WHITE.getRGB(), img.getRGB(300, 300));
		}
		p.setZoom(1f);
		// The pages are stacked into one image 200 wide and 300 + 300 high, so (50, 340) is the
		// second page's (50, 40).
		p.setSingleImage(true);
		c.pdf2image();
		BufferedImage tall = ImageIO.read(new File(c.getExportFileList().get(0)));
		assertEquals(1, c.getExportFileList().size());
		assertEquals(200, tall.getWidth());
		assertEquals(600, tall.getHeight());
		assertEquals(Color.RED.getRGB(), tall.getRGB(50, 340));
		// With landscape on, the pages sit side by side at 200 + 200 by 300, so (250, 40) is the
		// second page's (50, 40).
		p.setLandscape(true);
		c.pdf2image();
		BufferedImage wide = ImageIO.read(new File(c.getExportFileList().get(0)));
		assertEquals(400, wide.getWidth());
		assertEquals(300, wide.getHeight());
		assertEquals(Color.RED.getRGB(), wide.getRGB(250, 40));
		p.setLandscape(false);
		// The width is 5 + 200 + 5 = 210 and the height is 7 + 300 + 10 + 300 + 7 = 624. Point
		// (22, 22) is page point (17, 15), outside the red, while (25, 27) is (20, 20), inside it.
		p.setOffsetX(5);
		p.setOffsetY(7);
		p.setPageGap(10);
		c.pdf2image();
		BufferedImage spaced = ImageIO.read(new File(c.getExportFileList().get(0)));
		assertEquals(210, spaced.getWidth());
		assertEquals(624, spaced.getHeight());
		assertEquals(Color.WHITE.getRGB(), spaced.getRGB(22, 22));
		assertEquals(Color.RED.getRGB(), spaced.getRGB(25, 27));
		assertEquals(Color.RED.getRGB(), spaced.getRGB(25, 7 + 300 + 10 + 50));
		// After four runs, no descriptor may remain open on the input PDF.
		assertEquals(0, openHandles(new File(p.getInputFS())));
	}

	@Test
	public void pageIndexExportsThatPageOnly() throws Exception {
		String in = pdf(), out = new File(tmp.getRoot(), "one").getPath();
		// Each asks for the last page: pdf-renderer counts from 1, the Pro exporters' document from 0.
		assertEquals(1, new PdfToImageExport(in)
				.toTiffImage(Exporters.imageExporterwithPrefix(out, ImageType.PNG).setPageIndex(2)).size());
		assertEquals(1, new PdfToTiffExport(in)
				.toTiffImage(Exporters.imageExporterwithPrefix(out, ImageType.TIF).setPageIndex(2)).size());
		assertEquals(1, new PdfToImageExportPro(in, false, false, "garrara")
				.toTiffImage(Exporters.imageExporterwithPrefix(out, ImageType.PNG).setPageIndex(1)).size());
		assertEquals(1, new PdfToTiffExportPro(in, false, false, "garrara")
				.toTiffImage(Exporters.imageExporterwithPrefix(out, ImageType.TIF).setPageIndex(1)).size());
	}

	@Test
	public void imageTypeWithoutAWriterForTheModeFails() throws Exception {
		// ImageIO's JPEG writer takes no alpha channel.
		RXConverter c = converter(param(pdf(), ImageType.JPG, ImageConstant.TYPE_INT_ARGB));
		try {
			c.pdf2image();
			fail("pdf2image reported files it could not write");
		} catch (Exception expected) {
		}
		try {
			c.pdf2imagepro();
			fail("pdf2imagepro reported files it could not write");
		} catch (Exception expected) {
		}
	}

	@Test
	public void pdf2tiffWritesEachPageOrOneMultiTiff() throws Exception {
		ExportParam p = param(pdf(), ImageType.TIF, ImageConstant.TYPE_BYTE_GRAY);
		RXConverter c = converter(p);
		// At the default zoom each page is 200 by 300, and the second file holds page two.
		c.pdf2tiff();
		assertEquals(2, c.getExportFileList().size());
		BufferedImage page = ImageIO.read(new File(c.getExportFileList().get(1)));
		assertEquals(200, page.getWidth());
		assertEquals(300, page.getHeight());
		// With multiTiff on, both pages go into one file of two frames.
		p.setMultiTiff(true);
		c.pdf2tiff();
		assertEquals(1, c.getExportFileList().size());
		assertEquals(2, frames(c.getExportFileList().get(0)));
		// Compression 1 is the TIFF tag value for no compression, and the merged file must still
		// hold two frames.
		p.setTiffConstants(1);
		c.pdf2tiff();
		assertEquals(2, frames(c.getExportFileList().get(0)));
		p.setMultiTiff(false);
		// In indexed mode with 16 colours the pixel must not come out black.
		p.setImageConstant(ImageConstant.TYPE_BYTE_INDEXED);
		p.setnColor(16);
		c.pdf2tiff();
		assertNotEquals(0, ImageIO.read(new File(c.getExportFileList().get(0))).getRGB(150, 250) & 0xFFFFFF);
	}

	@Test
	public void pdf2tiffExtractsEmbeddedFiles() throws Exception {
		Map<String, byte[]> att = new LinkedHashMap<>();
		att.put("a.txt", "first".getBytes());
		att.put("b.bin", new byte[] { 1, 2, 3 });
		File in = TestPdfs.withAttachments(tmp.newFile("att.pdf"), att);
		ExportParam p = param(in.getPath(), ImageType.TIF, ImageConstant.TYPE_BYTE_GRAY);
		// Extraction runs within pdf2tiff. Each map entry pairs an embedded file's name with its
		// absolute path under extractDir.
		p.setExtractAttach(true);
		p.setExtractDir(tmp.newFolder("att").getPath());
		RXConverter c = converter(p);
		c.pdf2tiff();
		assertEquals(att.keySet(), c.getAttFileList().keySet());
		for (Map.Entry<String, byte[]> e : att.entrySet()) {
			File f = new File(c.getAttFileList().get(e.getKey()));
			assertEquals(new File(p.getExtractDir(), e.getKey()).getAbsolutePath(), f.getPath());
			assertArrayEquals(e.getValue(), Files.readAllBytes(f.toPath()));
		}
		// A PDF without attachments leaves the map empty, so the earlier run's entries do not
		// carry over.
		p.setInputFS(pdf());
		c.pdf2image();
		assertTrue(c.getAttFileList().isEmpty());
	}

	@Test
	public void image2tiffWritesEachFrameOfATiff() throws Exception {
		File in = tmp.newFile("in.tif");
		ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(in)) {
			w.setOutput(out);
			// The two frames have different sizes, so each exported file must keep its own frame's
			// size.
			w.prepareWriteSequence(null);
			w.writeToSequence(new IIOImage(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), null, null), null);
			w.writeToSequence(new IIOImage(new BufferedImage(40, 50, BufferedImage.TYPE_INT_RGB), null, null), null);
			w.endWriteSequence();
		}
		RXConverter c = converter(param(in.getPath(), ImageType.TIF, ImageConstant.TYPE_BYTE_GRAY));
		c.Image2tiff();
		// Image2tiff reports through the getExportFile array rather than the list, which is why
		// Convert falls back to it.
		assertEquals(2, c.getExportFile().length);
		BufferedImage second = ImageIO.read(new File(c.getExportFile()[1]));
		assertEquals(40, second.getWidth());
		assertEquals(50, second.getHeight());
	}

	private File png(Color ink, Color paper) throws Exception {
		// A 40 by 30 image whose left 10 columns are ink and the rest paper.
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 30; y++)
				img.setRGB(x, y, x < 10 ? ink.getRGB() : paper.getRGB());
		File f = tmp.newFile();
		ImageIO.write(img, "png", f);
		return f;
	}

	@Test
	public void image2tiffWritesBilevelGroup4WithZoomResolution() throws Exception {
		ExportParam p = param(png(Color.BLACK, Color.LIGHT_GRAY).getPath(), ImageType.TIF, ImageConstant.TYPE_BYTE_GRAY);
		p.setTiffConstants(ImageConstant.TIFF_COMPRESSION_CCITT_GROUP_4);
		p.setZoom(2f);
		RXConverter c = converter(p);
		c.Image2tiff();
		File out = new File(c.getExportFile()[0]);
		assertEquals(1, ImageIO.read(out).getColorModel().getPixelSize());
		// Zoom 2 makes the resolution 72 * 2 = 144 dpi.
		assertEquals(144, Imaging.getImageInfo(out).getPhysicalWidthDpi());
		assertEquals(144, Imaging.getImageInfo(out).getPhysicalHeightDpi());
	}

	@Test
	public void image2tiffAutoFilterGivesBinaryImages() throws Exception {
		// Grey ink averages 223 (brightness), black ink 191 (error diffusion).
		for (Color ink : new Color[] { Color.GRAY, Color.BLACK }) {
			// A quarter of the image is ink, so grey averages 0.25 * 128 + 0.75 * 255 = 223.25 and
			// black averages 0.75 * 255 = 191.25.
			ExportParam p = param(png(ink, Color.WHITE).getPath(), ImageType.TIF, ImageConstant.TYPE_BYTE_GRAY);
			p.setFiltername("auto");
			p.setTiffConstants(ImageConstant.TIFF_COMPRESSION_CCITT_GROUP_4);
			RXConverter c = converter(p);
			c.Image2tiff();
			BufferedImage img = ImageIO.read(new File(c.getExportFile()[0]));
			assertEquals(1, img.getColorModel().getPixelSize());
			assertEquals(40, img.getWidth());
			// Whichever filter runs, the ink column must come out black and the paper white in the
			// 1-bit result.
			assertEquals(Color.BLACK.getRGB(), img.getRGB(5, 15));
			assertEquals(Color.WHITE.getRGB(), img.getRGB(30, 15));
		}
	}

	@Test
	public void colorMapsFromHexOrTable() throws Exception {
		// A hex name gives a 256-entry ramp, and its last entry is the colour asserted below.
		IndexColorModel ramp = ColorMaps.getColorModel("FF8");
		assertEquals(256, ramp.getMapSize());
		assertEquals(255, ramp.getRed(255));
		assertEquals(8, ramp.getGreen(255));
		assertEquals(0, ramp.getBlue(255));
		IndexColorModel grey = ColorMaps.getColorModel("808080");
		assertEquals(0x80, grey.getRed(255));
		// At index 128 the ramp to 0x80 gives 0x80 * 128 / 255, about 64, which is 0x40.
		assertEquals(0x40, grey.getBlue(128));
		File table = tmp.newFile("table.cm");
		// The file holds a serialized byte[3][n] with rows for red, green and blue and one column
		// per index. The (byte) 200 checks that entries are read as unsigned.
		byte[][] rgb = { { 0, 10, 20 }, { 0, 11, 21 }, { 0, 12, (byte) 200 } };
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(table))) {
			out.writeObject(rgb);
		}
		IndexColorModel fromFile = ColorMaps.getColorModel(table.getPath());
		assertEquals(3, fromFile.getMapSize());
		assertEquals(21, fromFile.getGreen(2));
		assertEquals(200, fromFile.getBlue(2));
		try {
			// The name orange is neither hex nor a table file here, and the error message must
			// mention HEX.
			ColorMaps.getColorModel("orange");
			fail("a name that is not hex must throw");
		} catch (Exception expected) {
			assertTrue(expected.getMessage().contains("HEX"));
		}
	}
}
