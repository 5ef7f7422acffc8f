package com.garrara.utils;

import java.awt.image.BufferedImage;

/**
 * A seal image drawn on the first exported page. The library's caller implements it and hands it
 * in through ExportParam.setSealInfo. The scale factor and the position are in points, and the
 * exporters multiply them by the zoom; sealY is measured up from the image's bottom edge.
 */
public interface ISealInfo {

	BufferedImage getSeal();

	float getScaleFactor();

	float getSealX();

	float getSealY();
}
