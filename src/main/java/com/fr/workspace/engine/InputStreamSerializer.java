/*
 * Converts an input stream to and from Java object serialization by reading it fully into a byte
 * array and writing that array as a single object. On the way back it reads the array and wraps it
 * in a new in-memory stream.
 */
package com.fr.workspace.engine;

import com.fr.general.IOUtils;
import com.fr.serialization.AbstractCommonSerializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class InputStreamSerializer extends AbstractCommonSerializer<InputStream> {

    @Override
    public void serialize(InputStream src, OutputStream out) throws Exception {
        byte[] bytes = IOUtils.inputStream2Bytes(src);
        ObjectOutputStream oo = new ObjectOutputStream(out);
        oo.writeObject(bytes);
    }

    @Override
    public InputStream deserialize(InputStream in) throws Exception {
        ObjectInputStream oi = new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Rejecting every class descriptor except the byte array means only that one type
                // can be read back; any other serialized content fails with InvalidClassException.
                if (!byte[].class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected serialized class");
                }
                return byte[].class;
            }
        };
        byte[] bytes = (byte[])oi.readObject();
        InputStream i = new ByteArrayInputStream(bytes);
        return i;
    }

    @Override
    public boolean accept(Object o) {
        return o instanceof  InputStream;
    }
}
