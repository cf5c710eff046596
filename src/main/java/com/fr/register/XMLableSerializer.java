/*
 * Serializes an XMLable as a Java object stream holding two strings, its class name and then its
 * XML text. It rebuilds the object by loading the named class, checking that it is XMLable,
 * creating a bare instance and reading the XML into it. The single shared instance is reached
 * through getInstance.
 */
package com.fr.register;

import com.fr.invoke.ClassFactory;
import com.fr.serialization.AbstractCommonSerializer;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.third.org.objenesis.Objenesis;
import com.fr.third.org.objenesis.ObjenesisStd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectStreamClass;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

public class XMLableSerializer extends AbstractCommonSerializer<XMLable> {
    private static final XMLableSerializer INSTANCE = new XMLableSerializer();

    public static XMLableSerializer getInstance() {
        return INSTANCE;
    }

    private final Objenesis objenesis = new ObjenesisStd();
    private final Set<Class<? extends XMLable>> accept = new HashSet<Class<? extends XMLable>>();

    private XMLableSerializer() {
    }

    @Override
    public void serialize(XMLable object, OutputStream out) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLPrintWriter xw = XMLPrintWriter.create(baos);
        object.writeXML(xw);
        xw.flush();
        // The writer's bytes are decoded as UTF-8 into one string, which then goes through
        // ObjectOutputStream as a plain object.
        String xml = new String(baos.toByteArray(), "UTF-8");
        ObjectOutputStream oos = new ObjectOutputStream(out);
        //need getName not classSimpleName
        oos.writeObject(object.getClass().getName());
        oos.writeObject(xml);
    }

    @Override
    public XMLable deserialize(InputStream in) throws Exception {
        ObjectInputStream ois = createStringInputStream(in);
        String name = (String) ois.readObject();
        String xml = (String) ois.readObject();
        // The name is the full class name written by serialize, resolved through ClassFactory; a
        // null result or a non-XMLable class is rejected before any instance is made.
        Class<?> clazz = ClassFactory.getInstance().classForName(name);
        if (clazz == null || !XMLable.class.isAssignableFrom(clazz)) {
            throw new InvalidClassException(name, "Not an XMLable type");
        }
        // Objenesis makes the instance without running a constructor, so field values come only
        // from readXMLObject below.
        XMLable xmlable = (XMLable) objenesis.getInstantiatorOf(clazz).newInstance();
        XMLableReader.createXMLableReader(xml).readXMLObject(xmlable);
        return xmlable;
    }

    private static ObjectInputStream createStringInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Strings are written to an object stream without a class descriptor, so any
                // descriptor reaching this point belongs to a non-string object and is refused
                // before its class is loaded.
                if (!String.class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected type in stream");
                }
                return super.resolveClass(desc);
            }
        };
    }

    @Override
    public boolean accept(Object object) {
        return object instanceof  XMLable;
    }
}
