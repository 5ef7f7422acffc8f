/*
 * Stand-in for the vendored imaging library's IoUtils, which can't be had.
 */
package com.garrara.sanselan.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class IoUtils {

	/** The whole file as bytes. */
	public static byte[] getFileBytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
