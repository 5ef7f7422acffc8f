/*
 * Three constants naming source kinds: a report print, a PDF and an image.
 */
package com.garrara.rx.export.tiff;

public enum SourceType {
	RXPRINT, PDF, IMAGE;
}
