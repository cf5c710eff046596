/*
 * Counterpart of ObjectTokenizer: serializes an arbitrary value into XML.
 */
package com.fr.stable.xml;

/**
 * Writes an object into XML so that an {@link ObjectTokenizer} reads it back.
 */
public interface ObjectXMLWriterFinder {

    void writeObject(XMLPrintWriter writer, Object value);
}
