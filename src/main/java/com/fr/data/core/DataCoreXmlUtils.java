/*
 * Turns a Dictionary element into an object of the class it names and back. Reading logs a failure
 * and returns null rather than throwing.
 */
package com.fr.data.core;

import com.fr.data.Dictionary;
import com.fr.general.GeneralUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Reads and writes the parts of data sets kept in XML.
 */
public class DataCoreXmlUtils {

    /**
     * Reads the dictionary of the element the reader stands on, of the class its attribute
     * "class" names.
     *
     * @return the dictionary, null when the class is no dictionary or cannot be made
     */
    public static Dictionary readXMLDictionary(XMLableReader reader) {
        try {
            // A missing class attribute or an unloadable class throws here and is caught below.
            Class<?> type = GeneralUtils.classForName(reader.getAttrAsString("class", null));
            // Checking the type before newInstance keeps a class that is no Dictionary from being
            // instantiated at all.
            if (!Dictionary.class.isAssignableFrom(type)) {
                return null;
            }
            // Needs an accessible no-argument constructor; the reader then fills the new object's
            // fields.
            Dictionary dictionary = (Dictionary) type.newInstance();
            reader.readXMLObject(dictionary);
            return dictionary;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes the dictionary as an element "Dictionary" with its class.
     */
    public static void writeXMLDictionary(XMLPrintWriter writer, Dictionary dictionary) {
        // The class name written here is what lets readXMLDictionary choose the class again on
        // read.
        GeneralXMLTools.writeXMLable(writer, dictionary, "Dictionary");
    }
}
