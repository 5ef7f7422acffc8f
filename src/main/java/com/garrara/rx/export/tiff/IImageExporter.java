/*
 * Adds image settings: page gap, image format and zoom.
 */
package com.garrara.rx.export.tiff;

public interface IImageExporter extends IExporter {

    Integer getPageGap();

    ImageType getImageType();

    Float getZoom();
}
