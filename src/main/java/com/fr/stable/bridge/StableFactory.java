/*
 * Process-wide registry from XML tag to its description object, held in a ConcurrentHashMap so
 * modules can register from any thread; that map refuses a null tag or description.
 */
package com.fr.stable.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the modules register for the XML readers: the object that stands for each XML tag.
 */
public class StableFactory {

    private static final Map<String, Object> XML_DESCRIPTIONS = new ConcurrentHashMap<String, Object>();

    /**
     * A later registration under the same tag replaces the earlier one.
     */
    public static void registerXMLDescription(String tag, Object description) {
        XML_DESCRIPTIONS.put(tag, description);
    }
}
