/*
 * Stand-in for the vendored imaging library's SystemUtils, which can't be had.
 */
package com.garrara.sanselan.util;

import java.io.File;

public class SystemUtils {

	public static final String FILE_SEPARATOR = File.separator;
}
