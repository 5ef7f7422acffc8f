package com.garrara.rx.export.tiff;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats dates for the TIFF DateTime tag.
 */
public class DateTime {

    /**
     * Formats date with a SimpleDateFormat pattern, e.g. "yyyy:MM:dd HH:mm:ss".
     */
    public static String getDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
