/*
 * Lets XML reading turn an element O into its plain value by delegating to
 * GeneralXMLTools.readObject; the tokenizer holds no state.
 */
package com.fr.base;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.ObjectTokenizer;
import com.fr.stable.xml.XMLableReader;

/**
 * Reads the plain values of the element "O" (text, numbers, booleans, dates).
 */
public class BaseObjectTokenizer implements ObjectTokenizer {

    @Override
    public Object tokenize(XMLableReader reader) {
        return GeneralXMLTools.readObject(reader);
    }
}
