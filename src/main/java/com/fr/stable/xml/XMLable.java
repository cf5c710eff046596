/*
 * Combines reading and writing XML with cloning, for objects that round-trip through XML.
 */
package com.fr.stable.xml;

/**
 * An object that reads itself from XML and writes itself back.
 */
public interface XMLable extends XMLReadable, Cloneable {

    void writeXML(XMLPrintWriter writer);

    Object clone() throws CloneNotSupportedException;
}
