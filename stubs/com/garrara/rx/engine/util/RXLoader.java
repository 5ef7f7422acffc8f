// Stand-in for the report engine's loader of saved (serialised) objects such as .rxprint files.
package com.garrara.rx.engine.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads back one object written with ObjectOutputStream.
 */
public class RXLoader {

    public static Object loadObject(File file) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        }
    }

    public static Object loadObjectFromFile(String fileName) throws IOException, ClassNotFoundException {
        return loadObject(new File(fileName));
    }
}
