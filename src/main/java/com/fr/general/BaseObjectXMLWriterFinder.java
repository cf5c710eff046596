/*
 * Hands every value to GeneralXMLTools.writeObject, so how a value appears in the XML is decided
 * by that helper alone.
 */
package com.fr.general;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.ObjectXMLWriterFinder;
import com.fr.stable.xml.XMLPrintWriter;

/**
 * Writes the plain values as the element "O", which BaseObjectTokenizer reads back.
 */
public class BaseObjectXMLWriterFinder implements ObjectXMLWriterFinder {

    @Override
    public void writeObject(XMLPrintWriter writer, Object value) {
        GeneralXMLTools.writeObject(writer, value);
    }
}
