/*
 * Gives the namespace the custom functions are kept under and writes its state as XML through the
 * given writer.
 */
package com.fr.file;

import com.fr.stable.xml.XMLPrintWriter;

/**
 * The manager of the custom functions (functions.xml).
 */
public interface FunctionManagerProvider {

    String getNameSpace();

    void writeXML(XMLPrintWriter writer);
}
