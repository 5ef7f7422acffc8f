/*
 * Runs RXConverter's PDF jobs end to end on two-page PDFs built by TestPdfs and checks the files
 * it reports by reading them back with ImageIO. Each test fills an ExportParam through param and
 * passes it to run, which picks pdf2tiffpro for TIF and pdf2imagepro otherwise; the test then
 * inspects getExportFileList. Every param call gets its own output prefix under the temporary
 * folder, so two runs in one test keep their files apart.
 */
package com.garrara.rx.export;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.garrara.rx.export.tiff.ImageConstant;
import com.garrara.rx.export.tiff.ImageType;

/** pdf2imagepro and pdf2tiffpro over the stand-in PDF document. */
public class PdfProJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Counts param calls; its value numbers the output prefix, giving out0, out1 and so on within
	 * one test instance.
	 */
	private int runs;

	/**
	 * A null in skips the file path, for runs that feed the PDF as bytes through setInputData
	 * instead. Every image is written as TYPE_INT_RGB, and only TIF output gets LZW compression.
	 */
	private ExportParam param(File in, ImageType type) throws Exception {
		ExportParam p = new ExportParam();
		if (in != null) p.setInputFS(in.getPath());
		p.setOutDirPrefix(tmp.getRoot() + "/out" + runs++);
		p.setImageType(type);
		p.setImageConstant(ImageConstant.TYPE_INT_RGB);
		if (type == ImageType.TIF) p.setTiffConstants(ImageConstant.TIFF_COMPRESSION_LZW);
		return p;
	}

	private static List<String> run(ExportParam p) throws Exception {
		RXConverter c = new RXConverter();
		c.setExptParam(p);
		// The job is chosen from the image type alone, so a TIF param always goes through the TIFF
		// job.
		if (p.getImageType() == ImageType.TIF) c.pdf2tiffpro(); else c.pdf2imagepro();
		return c.getExportFileList();
	}

	private File pdf() throws Exception {
		return TestPdfs.twoPages(tmp.newFile("in.pdf"), Color.RED);
	}

	@Test
	public void pagesBecomePngsFromFileOrData() throws Exception {
		// Zoom 2 turns the 200 x 300 page into 400 x 600 pixels, and the box at x 20 to 80, y 20
		// to 60 then spans 40 to 160 and 40 to 120. That puts (100, 80) inside the box and (300,
		// 400) on blank paper.
		File in = pdf();
		ExportParam p = param(in, ImageType.PNG);
		p.setZoom(2f);
		List<String> files = run(p);
		assertEquals(2, files.size());
		for (String f : files) {
			BufferedImage img = ImageIO.read(new File(f));
			assertEquals(TestPdfs.WIDTH * 2, img.getWidth());
			assertEquals(TestPdfs.HEIGHT * 2, img.getHeight());
			assertEquals(0xFF0000, img.getRGB(100, 80) & 0xFFFFFF);
			assertEquals(0xFFFFFF, img.getRGB(300, 400) & 0xFFFFFF);
		}
		// The same PDF given as bytes must give byte-identical pages, compared in list order.
		ExportParam d = param(null, ImageType.PNG);
		d.setZoom(2f);
		d.setInputData(Files.readAllBytes(in.toPath()));
		List<String> fromData = run(d);
		assertEquals(2, fromData.size());
		for (int i = 0; i < 2; i++) {
			assertArrayEquals(Files.readAllBytes(new File(files.get(i)).toPath()),
					Files.readAllBytes(new File(fromData.get(i)).toPath()));
		}
	}

	@Test
	public void singleImagePlacesPagesAtOffsetsAndGap() throws Exception {
		// Zoom stays at its default here; the expected width of 200 + 10 shows one pixel per
		// point, with offsetX 5 on both sides. The height is two pages, one gap of 10, and offsetY
		// 7 above and below: 600 + 10 + 14 = 624.
		ExportParam p = param(pdf(), ImageType.PNG);
		p.setSingleImage(true);
		p.setOffsetX(5);
		p.setOffsetY(7);
		p.setPageGap(10);
		BufferedImage img = ImageIO.read(new File(run(p).get(0)));
		assertEquals(TestPdfs.WIDTH + 10, img.getWidth());
		assertEquals(TestPdfs.HEIGHT * 2 + 10 + 14, img.getHeight());
		// (22, 22) lies at page (17, 15), just outside the box, and (25, 27) is page (20, 20), the
		// box's top-left corner. The last point is y 50 on the second page, which starts at 7 +
		// 300 + 10.
		assertEquals(0xFFFFFF, img.getRGB(22, 22) & 0xFFFFFF);
		assertEquals(0xFF0000, img.getRGB(25, 27) & 0xFFFFFF);
		assertEquals(0xFF0000, img.getRGB(25, 7 + TestPdfs.HEIGHT + 10 + 50) & 0xFFFFFF);
	}

	@Test
	public void multiTiffHoldsEveryPage() throws Exception {
		ExportParam p = param(pdf(), ImageType.TIF);
		p.setMultiTiff(true);
		List<String> files = run(p);
		assertEquals(1, files.size());
		// Reads the frames with an ImageIO reader found by format name; allowSearch true makes it
		// scan the whole file to count them. Frame 1 is the second page at zoom 1.
		try (ImageInputStream in = ImageIO.createImageInputStream(new File(files.get(0)))) {
			ImageReader r = ImageIO.getImageReadersByFormatName("tiff").next();
			r.setInput(in);
			assertEquals(2, r.getNumImages(true));
			assertEquals(TestPdfs.WIDTH, r.getWidth(1));
			r.dispose();
		}
	}

	@Test
	public void tiffPageRange() throws Exception {
		ExportParam p = param(pdf(), ImageType.TIF);
		// Start and end both 1 ask for a single page; both pages carry the same red box, so the
		// pixel check holds whichever page is picked.
		p.setStartIndex(1);
		p.setEndIndex(1);
		List<String> files = run(p);
		assertEquals(1, files.size());
		BufferedImage img = ImageIO.read(new File(files.get(0)));
		assertEquals(TestPdfs.HEIGHT, img.getHeight());
		assertEquals(0xFF0000, img.getRGB(50, 40) & 0xFFFFFF);
	}

	@Test
	public void encryptedPdfOpensWithTheBuiltInPassword() throws Exception {
		// Both an owner and a user password are set, while the param names no password, so the
		// conversion must open the file by itself to produce both pages.
		assertEquals(2, run(param(TestPdfs.encrypted(tmp.newFile("g.pdf"), "garrara", "u"), ImageType.PNG)).size());
	}

	@Test
	public void pdfVerifyConvertsASignedPdf() throws Exception {
		// sign writes an incrementally updated copy of the two-page PDF with a signature; the
		// pdfVerify run must still convert both pages.
		File signed = tmp.newFile("s.pdf");
		sign(pdf(), signed);
		ExportParam p = param(signed, ImageType.PNG);
		p.setPdfVerify(true);
		assertEquals(2, run(p).size());
	}

	/** Signs in with a detached CMS signature and a self-signed certificate. */
	private static void sign(File in, File out) throws Exception {
		// A fresh 2048-bit RSA key pair signs both the self-signed certificate and the CMS data,
		// with subject and issuer the same name.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		KeyPair kp = gen.generateKeyPair();
		X500Name name = new X500Name("CN=Test");
		long now = System.currentTimeMillis();
		ContentSigner cs = new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate());
		// The certificate is valid from one day (86400000 ms) before now to one day after, so it
		// covers both the signing and the later verification in the test.
		X509CertificateHolder cert = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
				new Date(now - 86400000L), new Date(now + 86400000L), name, kp.getPublic()).build(cs);
		try (PDDocument doc = PDDocument.load(in); FileOutputStream os = new FileOutputStream(out)) {
			PDSignature sig = new PDSignature();
			sig.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
			sig.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
			// The signature must be added before saveIncrementalForExternalSigning, which writes
			// the document to os and leaves room for the signature value.
			doc.addSignature(sig);
			ExternalSigningSupport ext = doc.saveIncrementalForExternalSigning(os);
			CMSSignedDataGenerator cms = new CMSSignedDataGenerator();
			cms.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
					new JcaDigestCalculatorProviderBuilder().build()).build(cs, cert));
			cms.addCertificate(cert);
			// getContent yields the bytes to be signed. generate with false leaves that content
			// out of the CMS structure, making it detached, and setSignature fills the reserved
			// place in the saved file.
			ext.setSignature(cms.generate(new CMSProcessableByteArray(IOUtils.toByteArray(ext.getContent())), false)
					.getEncoded());
		}
	}
}
