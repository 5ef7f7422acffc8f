/*
 * Runs RXConverter's JasperPrint jobs, rxprint2image and rxprint2tiff, on a two-page print built
 * in code, and checks output names, sizes and pixel colours read back with ImageIO. print builds
 * the pages with place and text, param wraps a fresh print with PNG or TIF settings, run picks the
 * job, and rgb and count sample the result. At zoom 2 page point (x, y) becomes pixel (2x, 2y).
 * All runs write under one prefix, giving names such as out001.png per page or out.png for one
 * combined file.
 */
package com.garrara.rx.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrara.rx.export.tiff.ImageConstant;
import com.garrara.rx.export.tiff.ImageType;
import com.garrara.utils.ISealInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import net.sf.jasperreports.engine.JRDefaultStyleProvider;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.base.JRBasePrintElement;
import net.sf.jasperreports.engine.base.JRBasePrintEllipse;
import net.sf.jasperreports.engine.base.JRBasePrintFrame;
import net.sf.jasperreports.engine.base.JRBasePrintPage;
import net.sf.jasperreports.engine.base.JRBasePrintRectangle;
import net.sf.jasperreports.engine.base.JRBasePrintText;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * rxprint2image and rxprint2tiff on a print of 200 x 300 points, mostly at zoom 2.
 */
public class RxPrintJobsTest {

	/**
	 * Colours as 24-bit RGB without alpha, to match rgb, which masks the alpha byte off getRGB.
	 */
	private static final int RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00, CYAN = 0x00FFFF,
			MAGENTA = 0xFF00FF, ORANGE = 0xFFC800, YELLOW = 0xFFFF00, WHITE = 0xFFFFFF;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Page 1: a red rectangle at (20,20) 60 x 40, a blue ellipse at (100,20) 60 x 40, a green text
	 * at (20,100) and a frame at (20,150) with a magenta top border holding, at (10,10), a cyan
	 * text with an orange left border. Page 2: a blue rectangle where page 1 has the red one.
	 */
	static JasperPrint print() {
		JasperPrint print = new JasperPrint();
		print.setPageWidth(200);
		print.setPageHeight(300);
		JRDefaultStyleProvider styles = print.getDefaultStyleProvider();
		JRBasePrintPage p1 = new JRBasePrintPage(), p2 = new JRBasePrintPage();
		// The rectangle and the ellipse have only their line pens coloured, so their outlines
		// carry the colour while their insides stay white paper.
		JRBasePrintRectangle r = place(new JRBasePrintRectangle(styles), 20, 20, 60, 40);
		r.getLinePen().setLineColor(Color.RED);
		JRBasePrintEllipse e = place(new JRBasePrintEllipse(styles), 100, 20, 60, 40);
		e.getLinePen().setLineColor(Color.BLUE);
		JRBasePrintText t = text(styles, 20, 100, 150, "Hello");
		t.setForecolor(Color.GREEN);
		// The frame's top border and the inner text's left border get a width of 1 so that they
		// are drawn; the child's position (10, 10) is relative to the frame.
		JRBasePrintFrame f = place(new JRBasePrintFrame(styles), 20, 150, 100, 60);
		f.getLineBox().getTopPen().setLineWidth(1f);
		f.getLineBox().getTopPen().setLineColor(Color.MAGENTA);
		JRBasePrintText c = text(styles, 10, 10, 80, "Inside");
		c.setForecolor(Color.CYAN);
		c.getLineBox().getLeftPen().setLineWidth(1f);
		c.getLineBox().getLeftPen().setLineColor(Color.ORANGE);
		f.addElement(c);
		p1.addElement(r);
		p1.addElement(e);
		p1.addElement(t);
		p1.addElement(f);
		JRBasePrintRectangle r2 = place(new JRBasePrintRectangle(styles), 20, 20, 60, 40);
		r2.getLinePen().setLineColor(Color.BLUE);
		p2.addElement(r2);
		print.addPage(p1);
		print.addPage(p2);
		return print;
	}

	/**
	 * Sets the bounds in points and returns the same element with its own type, so a call can
	 * serve as a typed declaration.
	 */
	private static <T extends JRBasePrintElement> T place(T element, int x, int y, int width, int height) {
		element.setX(x);
		element.setY(y);
		element.setWidth(width);
		element.setHeight(height);
		return element;
	}

	/**
	 * Every text is 20 points high, with a text height of 12.
	 */
	private static JRBasePrintText text(JRDefaultStyleProvider styles, int x, int y, int width, String s) {
		JRBasePrintText text = place(new JRBasePrintText(styles), x, y, width, 20);
		text.setText(s);
		text.setTextHeight(12);
		return text;
	}

	/**
	 * Each call builds a new print, so a test that adds pages or changes settings never touches
	 * another test's print.
	 */
	private ExportParam param(ImageType type, float zoom) {
		ExportParam p = new ExportParam();
		p.setRXPrint(print());
		p.setOutDirPrefix(tmp.getRoot() + "/out");
		p.setImageType(type);
		p.setImageConstant(ImageConstant.TYPE_INT_RGB);
		p.setTiffConstants(ImageConstant.TIFF_COMPRESSION_LZW);
		p.setZoom(zoom);
		return p;
	}

	/**
	 * tiff chooses the job; the result is the list of files the converter reports.
	 */
	private static List<String> run(ExportParam p, boolean tiff) throws Exception {
		RXConverter c = new RXConverter();
		c.setExptParam(p);
		if (tiff)
			c.rxprint2tiff();
		else
			c.rxprint2image();
		return c.getExportFileList();
	}

	private static BufferedImage read(String f) throws Exception {
		return ImageIO.read(new File(f));
	}

	private static int rgb(BufferedImage img, int x, int y) {
		return img.getRGB(x, y) & 0xFFFFFF;
	}

	/**
	 * Counts pixels of exactly rgb in the w x h area starting at (x, y); the whole area must lie
	 * inside the image, since getRGB is called for every pixel.
	 */
	private static int count(BufferedImage img, int rgb, int x, int y, int w, int h) {
		int n = 0;
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++)
				if (rgb(img, i, j) == rgb)
					n++;
		return n;
	}

	@Test
	public void loadedPrintRendersEachPageAtZoom() throws Exception {
		// The print is written with Java serialization and passed as the input path; param also
		// sets the print itself.
		File saved = tmp.newFile("in.jrprint");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(saved))) {
			out.writeObject(print());
		}
		ExportParam p = param(ImageType.PNG, 2f);
		p.setInputFS(saved.getPath());
		List<String> files = run(p, false);

		assertEquals(2, files.size());
		assertTrue(files.get(0).endsWith("out001.png"));
		BufferedImage img = read(files.get(0));
		assertEquals(400, img.getWidth());
		assertEquals(600, img.getHeight());
		// (40, 80) is page (20, 40), the red outline's left edge, while (100, 80) lies inside that
		// outline and is white. (200, 80) is page (100, 40), the ellipse's leftmost point at its
		// mid height.
		assertEquals(RED, rgb(img, 40, 80));
		assertEquals(WHITE, rgb(img, 100, 80));
		assertEquals(BLUE, rgb(img, 200, 80));
		// The green text box spans pixels 40 to 340 and 200 to 240; (140, 300) is page (70, 150),
		// on the frame's top border.
		assertTrue(count(img, GREEN, 40, 200, 300, 40) > 20);
		assertEquals(MAGENTA, rgb(img, 140, 300));
		// the frame's text sits at frame + (10,10)
		assertEquals(ORANGE, rgb(img, 60, 350));
		assertTrue(count(img, CYAN, 60, 320, 160, 40) > 20);
		// The cyan count over the whole page equals the count inside the text's box (page 30 to
		// 110, 160 to 180), so no cyan lands outside it.
		assertEquals(count(img, CYAN, 0, 0, 400, 600), count(img, CYAN, 60, 320, 160, 40));
		// Page 2 has a blue outline where page 1 has the red one.
		assertEquals(BLUE, rgb(read(files.get(1)), 40, 80));
	}

	@Test
	public void fewColoursTurnEveryColourBlack() throws Exception {
		ExportParam p = param(ImageType.PNG, 2f);
		// With nColor 8 every drawn colour reads back as black (0), while white paper stays white.
		p.setnColor(8);
		BufferedImage img = read(run(p, false).get(0));

		assertEquals(0, rgb(img, 40, 80));
		assertEquals(0, rgb(img, 200, 80));
		assertEquals(0, rgb(img, 140, 300));
		assertEquals(WHITE, rgb(img, 100, 80));
		// The final loop multiplies the low byte by 0x010101, so 0x80 becomes 0x808080; equality
		// therefore means red, green and blue match.
		assertTrue(count(img, 0, 40, 200, 300, 40) > 20);
		// the renderer smooths edges, so every pixel is a grey
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 600; y++)
				assertEquals((rgb(img, x, y) & 0xFF) * 0x010101, rgb(img, x, y));
	}

	@Test
	public void singleImageTilesPagesWithGapAndOffsets() throws Exception {
		// At zoom 2 each page is 400 x 600. The width of 410 adds offsetX 5 on each side, and the
		// height of 1224 is 1200 + gap 10 + offsetY 7 above and below.
		ExportParam p = param(ImageType.PNG, 2f);
		p.setSingleImage(true);
		p.setOffsetX(5);
		p.setOffsetY(7);
		p.setPageGap(10);
		List<String> files = run(p, false);

		assertEquals(1, files.size());
		assertTrue(files.get(0).endsWith("out.png"));
		BufferedImage img = read(files.get(0));
		assertEquals(410, img.getWidth());
		assertEquals(1224, img.getHeight());
		// Offsets and gap read back as black. (4, 100) and (100, 6) lie before the first page,
		// which starts at (5, 7). The gap runs from y 607 to 617, where page 2 begins, and page 2
		// ends at 1217, leaving (100, 1220) in the bottom margin.
		assertEquals(0, rgb(img, 4, 100));
		assertEquals(0, rgb(img, 100, 6));
		assertEquals(WHITE, rgb(img, 5, 7));
		// (45, 87) and (45, 697) are page point (20, 40) shifted onto pages 1 and 2.
		assertEquals(RED, rgb(img, 45, 87));
		assertEquals(0, rgb(img, 100, 612));
		assertEquals(WHITE, rgb(img, 100, 617));
		assertEquals(BLUE, rgb(img, 45, 697));
		assertEquals(0, rgb(img, 100, 1220));
		// Expects ConverterJobsTest.openHandles to report zero for the written file once the run
		// has returned.
		assertEquals(0, ConverterJobsTest.openHandles(new File(files.get(0))));
	}

	@Test
	public void imageTypeWithoutAWriterForTheModeFails() throws Exception {
		// JPG with TYPE_INT_ARGB must make the run throw; if it returns a list instead, the test
		// fails.
		ExportParam p = param(ImageType.JPG, 1f);
		p.setImageConstant(ImageConstant.TYPE_INT_ARGB);
		try {
			run(p, false);
			fail("rxprint2image reported files it could not write");
		} catch (Exception expected) {
		}
	}

	@Test
	public void sealIsDrawnOnFirstPageOnly() throws Exception {
		BufferedImage seal = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics g = seal.getGraphics();
		g.setColor(Color.YELLOW);
		g.fillRect(0, 0, 10, 10);
		ExportParam p = param(ImageType.PNG, 2f);
		// sealX and sealY are in points. At zoom 2, x 100 gives pixel 200, and y 50, counted up
		// from the page bottom, gives 600 - 100.
		p.setSealInfo(new ISealInfo() {
			public BufferedImage getSeal() { return seal; }
			public float getScaleFactor() { return 10; }
			public float getSealX() { return 100; }
			public float getSealY() { return 50; }
		});
		List<String> files = run(p, false);

		// 40 pixels square at (200, 600 - 100)
		BufferedImage img = read(files.get(0));
		// (202, 502) and (237, 537) sit just inside the square's top-left and bottom-right
		// corners, and (198, 498) just outside. Page 2 shows no seal at the same place.
		assertEquals(YELLOW, rgb(img, 202, 502));
		assertEquals(YELLOW, rgb(img, 237, 537));
		assertEquals(WHITE, rgb(img, 198, 498));
		assertEquals(WHITE, rgb(read(files.get(1)), 210, 510));
	}

	@Test
	public void tiffPerPageSkipsRemovedPagesAndMultiTiffHasFrames() throws Exception {
		// A blank third page is added and index 0 removed. File names keep each page's original
		// number, so pages 2 and 3 become out002 and out003.
		ExportParam p = param(ImageType.TIF, 2f);
		p.getRXPrint().addPage(new JRBasePrintPage());
		p.setRemovePages(new ArrayList<>(List.of(0)));
		List<String> files = run(p, true);

		assertEquals(2, files.size());
		assertTrue(files.get(0).endsWith("out002.tif"));
		assertTrue(files.get(1).endsWith("out003.tif"));
		BufferedImage img = read(files.get(0));
		assertEquals(400, img.getWidth());
		assertEquals(BLUE, rgb(img, 40, 80));
		assertEquals(WHITE, rgb(read(files.get(1)), 40, 80));

		// A multi-TIFF with page index 1 removed holds page 1 (red outline) and the blank page 3
		// as its two frames.
		p.setMultiTiff(true);
		p.setRemovePages(new ArrayList<>(List.of(1)));
		files = run(p, true);
		assertEquals(1, files.size());
		assertTrue(files.get(0).endsWith("out.tif"));
		ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
		reader.setInput(ImageIO.createImageInputStream(new File(files.get(0))));
		assertEquals(2, reader.getNumImages(true));
		assertEquals(RED, rgb(reader.read(0), 40, 80));
		assertEquals(WHITE, rgb(reader.read(1), 40, 80));
		reader.dispose();
		// Code 1 is no compression, which the multi-TIFF writer must not take for CCITT T.4.
		p.setTiffConstants(1);
		// With compression code 1 and no pages removed, all three pages must be written, as
		// counted by ConverterJobsTest.frames.
		p.setRemovePages(null);
		assertEquals(3, ConverterJobsTest.frames(run(p, true).get(0)));
	}

	@Test
	public void indexedTiffUsesGivenColourModel() throws Exception {
		// At zoom 1 the image is 200 x 300. The colour model is given as the hex string FF0000,
		// and more than half of the 60000 pixels must read back as exactly red.
		ExportParam p = param(ImageType.TIF, 1f);
		p.setImageConstant(ImageConstant.TYPE_BYTE_INDEXED);
		p.setColorModelFS("FF0000");
		BufferedImage img = read(run(p, true).get(0));

		// the renderer dithers, and white paper maps mostly to the brightest entry of the red ramp
		assertTrue(count(img, RED, 0, 0, 200, 300) > 200 * 300 / 2);
	}
}
