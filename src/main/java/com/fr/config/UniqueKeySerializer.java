/*
 * Writes UniqueKey objects with Java serialization and reads them back, resolving classes through
 * ClassFactory instead of the stream's default class lookup. accept limits this serializer to
 * UniqueKey instances.
 */
package com.fr.config;

import com.fr.config.utils.UniqueKey;
import com.fr.invoke.ClassFactory;
import com.fr.serialization.AbstractCommonSerializer;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;

public class UniqueKeySerializer extends AbstractCommonSerializer<UniqueKey> {

    @Override
    public void serialize(UniqueKey uniqueKey, OutputStream os) throws Exception {
        // 序列化克隆的副本
        UniqueKey cloned = (UniqueKey) uniqueKey.clone();
        // Each call wraps os in a new ObjectOutputStream, which writes its own stream header, so
        // deserialize reads with a matching fresh ObjectInputStream.
        ObjectOutputStream oos = new ObjectOutputStream(os);
        oos.writeObject(cloned);
    }

    @Override
    public UniqueKey deserialize(InputStream is) throws Exception {
        ObjectInputStream ois = new ObjectInputStream(is) {
            @Override
            public Class<?> resolveClass(ObjectStreamClass desc) throws ClassNotFoundException {
                return ClassFactory.getInstance().classForName(desc.getName());
            }
        };
        return  (UniqueKey) ois.readObject();
    }

    @Override
    public boolean accept(Object object) {
        return object instanceof UniqueKey;
    }
}
