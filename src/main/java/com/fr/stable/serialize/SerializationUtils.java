/*
 * Two static helpers write one object to a file and read it back with standard Java serialization
 * over buffered streams.
 */
package com.fr.stable.serialize;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象与文件之间的Java序列化
 */
public class SerializationUtils {

    /**
     * 把对象序列化写入文件，覆盖原有内容
     *
     * @throws java.io.FileNotFoundException 文件无法写入
     */
    public static void serializable(Serializable object, File file) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            out.writeObject(object);
        } finally {
            // Closing the object stream flushes the buffer and closes the file stream beneath it,
            // even when writeObject failed.
            out.close();
        }
    }

    /**
     * 从文件读出序列化的对象
     */
    public static Object deserializable(File file) throws IOException, ClassNotFoundException {
        // The stream header is read by this constructor, so an empty file already fails here with
        // an IOException.
        ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
