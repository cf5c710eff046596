/*
 * Reads and writes a cell Style as XML: reading gives a new Style, and writing emits a Style
 * element with no content.
 */
package com.fr.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 基础对象的 xml 读写
 */
public class BaseXMLUtils {

    private static final String STYLE_TAG = "Style";

    public static Style readFullStyle(XMLableReader reader) {
        return new Style();
    }

    public static void writeStyle(XMLPrintWriter writer, Style style) {
        writer.startTAG(STYLE_TAG).end();
    }
}
