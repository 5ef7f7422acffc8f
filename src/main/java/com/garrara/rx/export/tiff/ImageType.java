/*
 * Image formats an exporter can be configured to write.
 */
package com.garrara.rx.export.tiff;

public enum ImageType {
    PNG, JPG, TIF, BMP, GIF, JPEG2000
}
