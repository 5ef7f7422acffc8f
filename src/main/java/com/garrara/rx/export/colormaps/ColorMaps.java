/*
 * Builds an 8-bit indexed color model in one of two ways: from a serialized table of red, green
 * and blue byte rows, loaded from a file path or a class resource, or, when no table is loaded,
 * from a hex color turned into a linear ramp from black up to that color. getColorModel tries the
 * table first and passes the same string to getColorModelFromHtmlColor as the fallback. A name
 * that loads nothing and is not hex therefore ends in that method's exception.
 */
package com.garrara.rx.export.colormaps;

import com.garrara.sanselan.util.StringUtils;
import com.garrara.sanselan.util.objLoader;

import java.awt.image.IndexColorModel;
import java.io.InputStream;

public class ColorMaps {
    public static IndexColorModel getColorModel (String fs) throws Exception{
        byte[][] cmbyte = null;

        // A slash or backslash marks a file-system path. Any other string is lowercased and looked
        // up as a resource relative to this class's package.
        if(StringUtils.contains(fs, "/") || StringUtils.contains(fs, "\\")){
            cmbyte = (byte[][])objLoader.loadObject(fs);
        }
        else{
            InputStream in = ColorMaps.class.getResourceAsStream(fs.toLowerCase());
            if(in != null){
                cmbyte = (byte[][]) objLoader.loadObject(in);
            }
        }
        if(cmbyte != null){
            // Rows 0, 1 and 2 are red, green and blue, and the length of row 0 sets the number of
            // entries.
            return new IndexColorModel(8, cmbyte[0].length, cmbyte[0], cmbyte[1], cmbyte[2]);
        }
        else{
            return ColorMaps.getColorModelFromHtmlColor(fs, 256);
        }
    }

    public static IndexColorModel getColorModelFromHtmlColor(String hcolor, int numberColors) throws Exception{
        int len = hcolor.length();
        if(!(StringUtils.isHex(hcolor) && hcolor.length() <= 6)){
            throw new Exception("IS NOT HEX STRING or lager than 6");
        }
//      convert hex to interger color components
        String sr = "00", sg = "00", sb = "00";

        // Digits fill red, then green, then blue, two per channel. A lone trailing digit gets a
        // leading zero and missing channels stay 00, so "ABC" gives red 0xAB, green 0x0C and blue
        // 0.
        if(len == 1) sr = "0" + hcolor;
        if(len == 2) sr = hcolor;
        if(len == 3) {
            sr = hcolor.substring(0,2);
            sg = "0" + hcolor.substring(2);
        }
        if(len == 4)  {
            sr = hcolor.substring(0,2);
            sg = hcolor.substring(2,4);
        }
        if(len == 5) {
            sr = hcolor.substring(0,2);
            sg = hcolor.substring(2,4);
            sb = "0" + hcolor.substring(4);
        }

        if(len == 6) {
            sr = hcolor.substring(0,2);
            sg = hcolor.substring(2,4);
            sb = hcolor.substring(4,6);
        }

        int r = Integer.parseInt(sr, 16);
        int g = Integer.parseInt(sg, 16);
        int b = Integer.parseInt(sb, 16);
//      get scale
        float scaleR = r / 255f, scaleG = g / 255f, scaleB = b / 255f;
//      create color map
        byte[] rcomps = new byte[numberColors];
        byte[] gcomps = new byte[numberColors];
        byte[] bcomps = new byte[numberColors];
        // Entry i holds i times each channel's fraction of 255, truncated. For FF8000, entry 200
        // is red 200, green 100 (200*128/255) and blue 0. Values above 127 wrap to negative bytes,
        // which IndexColorModel reads as unsigned.
        for(int ii=0; ii < numberColors; ii++){
            rcomps[ii] = (byte)(ii*scaleR);
            gcomps[ii] = (byte)(ii*scaleG);
            bcomps[ii] = (byte)(ii*scaleB);
        }
        return new IndexColorModel(8, numberColors, rcomps, gcomps, bcomps);
    }
}
