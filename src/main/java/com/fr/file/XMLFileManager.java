/*
 * Base for managers whose settings live in a workspace XML file named by fileName:
 * readFromInputStream decodes the stream as UTF-8 and lets XMLableReader drive this object's
 * XMLReadable callbacks to fill it in.
 */
package com.fr.file;

import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A manager whose settings are kept in an XML file of the workspace.
 */
public abstract class XMLFileManager implements XMLReadable {

    public abstract String fileName();

    /**
     * Reads the settings from the XML the stream gives.
     */
    public void readFromInputStream(InputStream input) throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        reader.readXMLObject(this);
    }
}
