package com.fr.stable.xml;

/**
 * Reads an object that XML holds back into its value.
 */
public interface ObjectTokenizer {

    /**
     * @return the value of the element the reader stands on
     */
    Object tokenize(XMLableReader reader);
}
