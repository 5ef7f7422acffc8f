/*
 * Stand-in for the vendored imaging library's objLoader, which can't be had: it reads back one
 * Java-serialised object.
 */
package com.garrara.sanselan.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class objLoader {

	public static Object loadObject(String path) throws IOException, ClassNotFoundException {
		return loadObject(new FileInputStream(path));
	}

	public static Object loadObject(InputStream in) throws IOException, ClassNotFoundException {
		try (ObjectInputStream ois = new ObjectInputStream(in)) {
			return ois.readObject();
		}
	}
}
