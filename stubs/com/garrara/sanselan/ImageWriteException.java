/*
 * Stand-in for the vendored imaging library's ImageWriteException, which can't be had. Sanselan
 * throws it for commons-imaging's write errors.
 */
package com.garrara.sanselan;

public class ImageWriteException extends Exception {

	private static final long serialVersionUID = 1L;

	public ImageWriteException(String message, Throwable cause) {
		super(message, cause);
	}
}
