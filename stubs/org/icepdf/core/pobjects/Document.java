// Stand-in for the modified PDF document class that the "Pro" exporters use, which can't be had.
// It loads and renders PDFs through PDFBox and checks signatures with BouncyCastle. crlVerify is
// taken but not checked, because no revocation server can be reached here.
package org.icepdf.core.pobjects;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.icepdf.core.exceptions.PDFException;
import org.icepdf.core.exceptions.PDFSecurityException;

/**
 * A PDF document loaded with an owner password, optionally with its signatures checked, whose
 * pages render to images. Page numbers count from 0.
 */
public class Document {

	private PDDocument doc;
	private PDFRenderer renderer;

	/**
	 * Loads the PDF file at path.
	 *
	 * @param pdfVerifying true to require that the document is signed and every signature verifies
	 * @param crlVerify taken but not checked
	 * @param ownerPassword the password that opens an encrypted file
	 */
	public void setFile(String path, boolean pdfVerifying, boolean crlVerify, String ownerPassword)
			throws IOException, PDFException, PDFSecurityException {
		setByteArray(Files.readAllBytes(Paths.get(path)), pdfVerifying, crlVerify, ownerPassword);
	}

	/**
	 * Loads the PDF read from in to its end. pathOrNull is not used.
	 */
	public void setInputStreamExt(InputStream in, String pathOrNull, boolean pdfVerifying, boolean crlVerify,
			String ownerPassword) throws IOException, PDFException, PDFSecurityException {
		setByteArray(IOUtils.toByteArray(in), pdfVerifying, crlVerify, ownerPassword);
	}

	/**
	 * Loads the PDF held in data. An unencrypted file loads whatever the password.
	 *
	 * @throws PDFException the data is not a readable PDF
	 * @throws PDFSecurityException the password does not open the file, or a signature check fails
	 */
	public void setByteArray(byte[] data, boolean pdfVerifying, boolean crlVerify, String ownerPassword)
			throws PDFException, PDFSecurityException {
		try {
			doc = PDDocument.load(data, ownerPassword == null ? "" : ownerPassword);
		} catch (InvalidPasswordException e) {
			throw new PDFSecurityException("The password does not open the document", e);
		} catch (IOException e) {
			throw new PDFException("Not a readable PDF: " + e.getMessage(), e);
		}
		if (pdfVerifying) {
			verifySignatures(data);
		}
		renderer = new PDFRenderer(doc);
	}

	/**
	 * Requires at least one signature. Each must cover the whole file but its own value and its
	 * CMS signature must verify over that byte range.
	 */
	@SuppressWarnings("unchecked")
	private void verifySignatures(byte[] data) throws PDFSecurityException {
		try {
			List<PDSignature> signatures = doc.getSignatureDictionaries();
			if (signatures.isEmpty()) {
				throw new PDFSecurityException("The document is not signed", null);
			}
			for (PDSignature sig : signatures) {
				int[] r = sig.getByteRange();
				if (r.length != 4 || r[0] != 0 || r[1] >= r[2] || (long) r[2] + r[3] != data.length
						|| data[r[1]] != '<' || data[r[2] - 1] != '>') {
					throw new PDFSecurityException("A signature does not cover the whole document", null);
				}
				// The signature value is padded with zeros after its DER object, so only that object is read.
				ContentInfo info = ContentInfo.getInstance(new ASN1InputStream(sig.getContents(data)).readObject());
				CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(sig.getSignedContent(data)), info);
				Collection<SignerInformation> signers = cms.getSignerInfos().getSigners();
				if (signers.isEmpty()) {
					throw new PDFSecurityException("A signature has no signer", null);
				}
				for (SignerInformation signer : signers) {
					Collection<X509CertificateHolder> certs = cms.getCertificates().getMatches(signer.getSID());
					if (certs.isEmpty() || !signer.verify(
							new JcaSimpleSignerInfoVerifierBuilder().build(certs.iterator().next()))) {
						throw new PDFSecurityException("A signature does not verify", null);
					}
				}
			}
		} catch (PDFSecurityException e) {
			throw e;
		} catch (Exception e) {
			throw new PDFSecurityException("A signature could not be checked: " + e.getMessage(), e);
		}
	}

	/**
	 * The page's media box size in points, as a rectangle at the origin. The rotation is ignored.
	 *
	 * @throws IndexOutOfBoundsException the page is not there
	 */
	public Rectangle2D getPageDimension(int page, float rotation) {
		PDRectangle box = doc.getPage(page).getMediaBox();
		return new Rectangle2D.Float(0, 0, box.getWidth(), box.getHeight());
	}

	public int getNumberOfPages() {
		return doc.getNumberOfPages();
	}

	/**
	 * Renders a page at 72 x zoom dpi, so one point is one pixel at zoom 1, into an image of the
	 * BufferedImage type imageMode. The render hint, the boundary and the rotation are ignored.
	 */
	public BufferedImage getPageImage(int page, int renderHint, int pageBoundary, float rotation, float zoom,
			int imageMode) throws IOException {
		BufferedImage rendered = renderer.renderImageWithDPI(page, 72 * zoom, ImageType.RGB);
		BufferedImage image = new BufferedImage(rendered.getWidth(), rendered.getHeight(), imageMode);
		Graphics g = image.createGraphics();
		g.drawImage(rendered, 0, 0, null);
		g.dispose();
		return image;
	}
}
