/*
 * Reads a whole UTF-8 stream into a readable by opening an XMLableReader on the root element; a
 * stream with no root leaves the readable uncalled.
 */
package com.fr.stable.xml;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads XML documents into {@link XMLReadable} objects.
 */
public class XMLTools {

    /**
     * Reads the root element of the UTF-8 document into the readable. The stream is not closed.
     */
    public static void readInputStreamXML(XMLReadable readable, InputStream in) throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader(new InputStreamReader(in, "UTF-8"));
        if (reader == null) {
            return;
        }
        reader.readXMLObject(readable);
        reader.close();
    }
}
