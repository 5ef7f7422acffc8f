/*
 * Runs the filters end to end through Filters on small synthetic grey images and checks the
 * resulting levels. img builds each picture from a level function, apply hands a name, attribute
 * pairs and the black/white flag to Filters, and level reads one pixel back. The tests cover
 * thresholding, brightness and contrast, unknown names, the four dithers and histogram
 * equalization.
 */
package com.garrara.image;

import static org.junit.Assert.*;

import com.garrara.image.util.FilterAttributes;

import java.awt.image.BufferedImage;
import java.util.function.IntBinaryOperator;

import org.junit.Test;

public class FiltersTest {

    static BufferedImage img(int w, int h, IntBinaryOperator level) {
        BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                b.setRGB(x, y, level.applyAsInt(x, y) * 0x10101);
        return b;
    }

    static BufferedImage apply(String name, boolean bw, BufferedImage b, Object... kv) throws Exception {
        FilterAttributes a = new FilterAttributes();
        // The kv array alternates names and values, and the values may be strings or numbers.
        for (int i = 0; i < kv.length; i += 2)
            a.set((String) kv[i], kv[i + 1]);
        Filters f = new Filters();
        f.setFilterName(name);
        f.setAttributes(a);
        f.setToBWImage(bw);
        return f.applyFilter(new FilterImage(b));
    }

    static int level(BufferedImage b, int x) {
        // Only blue is read, which is enough because grey and black/white pixels have equal
        // channels.
        return b.getRGB(x, 0) & 0xff;
    }

    @Test
    public void thresholdingSplitsRampAndIgnoresUnusedAttributes() throws Exception {
        // size is not a Thresholding attribute, so it must be ignored, and the string "100" must
        // be parsed as the threshold.
        BufferedImage r = apply("thresholding", true, img(256, 1, (x, y) -> x), "threshold", "100", "size", 3);
        assertEquals(BufferedImage.TYPE_BYTE_BINARY, r.getType());
        for (int x = 0; x < 256; x++)
            assertEquals(x >= 100 ? 255 : 0, level(r, x));
    }

    @Test
    public void brightnessAndContrastKeepsGreyLevels() throws Exception {
        // For 60: (60 - 128) * 1.5 + 128 = 26, and 26 - 76.5 is below 0.
        BufferedImage r = apply("BrightnessAndContrast", false, img(3, 1, (x, y) -> new int[] {160, 60, 255}[x]),
                "contrast", 50, "brightness", -100);
        assertEquals(BufferedImage.TYPE_INT_RGB, r.getType());
        assertEquals(139, level(r, 0)); // (160 - 128) * 1.5 + 128 + (1 - 160 / 255) * -100
        assertEquals(0, level(r, 1)); // clamped
        assertEquals(255, level(r, 2)); // white stays white
    }

    @Test
    public void unknownNameIsRejected() {
        try {
            apply("Sharpen", true, img(1, 1, (x, y) -> 0));
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("unsupported filter"));
        }
    }

    @Test
    public void dithersTurnHalfGreyIntoHalfBlackRepeatably() throws Exception {
        for (String n : new String[] {"ErrorDiffusion", "Dithering", "Rylanders", "Circles"}) {
            // A flat 128 over 48 * 48 = 2304 pixels must come out about half black, within 0.1. A
            // second run must match pixel for pixel.
            int[] p = apply(n, true, img(48, 48, (x, y) -> 128)).getRGB(0, 0, 48, 48, null, 0, 48);
            int black = 0;
            for (int v : p)
                black += v == 0xff000000 ? 1 : 0;
            assertEquals(n, 0.5, black / 2304.0, 0.1);
            assertArrayEquals(n, p, apply(n, true, img(48, 48, (x, y) -> 128)).getRGB(0, 0, 48, 48, null, 0, 48));
        }
    }

    @Test
    public void histogramEqualizationSpreadsNarrowBand() throws Exception {
        // One pixel at 100, thirty at 110 and one at 120. min is 1 and scale is 255 / 31, so 120
        // maps to (32 - 1) * 255 / 31 = 255.
        BufferedImage r = apply("HistogramEqualization", false, img(32, 1, (x, y) -> x == 0 ? 100 : x == 31 ? 120 : 110));
        assertEquals(0, level(r, 0));
        assertEquals(247, level(r, 1)); // 30 of the 31 pixels above the lowest are at or below 110
        assertEquals(255, level(r, 31));
    }
}
