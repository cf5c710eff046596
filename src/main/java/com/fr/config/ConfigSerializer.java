/*
 * Serializes a configuration as nothing but its class name. Deserializing looks that name up and
 * returns the instance ConfigContext already holds for the class, so no field values travel
 * through the stream. serialize must write exactly one String object, because deserialize reads
 * one object and casts it.
 */
package com.fr.config;

import com.fr.invoke.ClassFactory;
import com.fr.serialization.AbstractCommonSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * ConfigSerializer.
 * 序列化工具.
 * 模板中所有的配置类都继承了这个类, 且都有且只有一个.
 * 所以只需要知道哪个类, 就能从类上拿到我们需要的所有信息.
 */
public class ConfigSerializer extends AbstractCommonSerializer<Configuration> {

    @Override
    public void serialize(Configuration instance, OutputStream outputStream) throws Exception {
        ObjectOutputStream stream = new ObjectOutputStream(outputStream);
        stream.writeObject(instance.getClass().getName());
    }

    @Override
    public Configuration deserialize(InputStream inputStream) throws Exception {
        ObjectInputStream stream = new ObjectInputStream(inputStream) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Only String may be resolved; any other class description in the stream fails
                // with InvalidClassException before an object of it is built.
                if (String.class.getName().equals(desc.getName())) {
                    return super.resolveClass(desc);
                }
                throw new InvalidClassException(desc.getName(), "Unexpected class in configuration stream");
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in configuration stream");
            }
        };
        String className = (String) stream.readObject();
        Class clazz = ClassFactory.getInstance().classForName(className);
        return ConfigContext.getConfigInstance(clazz);
    }

    @Override
    public boolean accept(Object instance) {
        // True only for the very instance ConfigContext returns for its class, so a clone or a
        // separately built object is refused.
        return instance instanceof Configuration && instance == ConfigContext.getConfigInstance(((Configuration) instance).getClass());
    }
}
