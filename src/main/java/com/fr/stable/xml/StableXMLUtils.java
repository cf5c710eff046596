/*
 * Forces XML reader setup at start-up by loading and initializing XMLableReader, whose static
 * block builds the StAX factory.
 */
package com.fr.stable.xml;

/**
 * XML helpers of the stable layer.
 */
public class StableXMLUtils {

    /**
     * Loads the XML reading that the configuration files go through, the StAX factory of
     * {@link XMLableReader}, so that a parser that cannot be had fails the start rather than the
     * first file read.
     */
    public static void load() {
        try {
            Class.forName(XMLableReader.class.getName(), true, XMLableReader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // forName's checked exception is rethrown unchecked so load declares none.
            throw new IllegalStateException(e);
        }
    }
}
