/*
 * Receives one element piece by piece from XMLableReader.readXMLObject, and asks the reader which
 * piece each call carries.
 */
package com.fr.stable.xml;

/**
 * Something read from XML. readXML is called once with the element's own attributes
 * ({@link XMLableReader#isAttr()}), then once for each child element
 * ({@link XMLableReader#isChildNode()}) and each piece of text ({@link XMLableReader#isCharacters()}).
 */
public interface XMLReadable {

    void readXML(XMLableReader reader);
}
