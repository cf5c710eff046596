package com.fr.general.xml;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;

/**
 * Writes and reads XMLable objects in XML.
 */
public class GeneralXMLTools {

    /**
     * Writes the object as an element of the tag, with its class in the attribute "class".
     */
    public static void writeXMLable(XMLPrintWriter writer, XMLable xmlable, String tagName) {
        if (xmlable == null) {
            return;
        }
        writer.startTAG(tagName).attr("class", xmlable.getClass().getName());
        xmlable.writeXML(writer);
        writer.end();
    }
}
