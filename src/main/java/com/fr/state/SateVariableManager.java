/*
 * Process-wide store of values by name in a static concurrent map, readable and writable from any
 * thread.
 */
package com.fr.state;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the running server states about itself, by name, e.g. "fineContextPath".
 */
public class SateVariableManager {

    private static final Map<String, Object> VARIABLES = new ConcurrentHashMap<String, Object>();

    /**
     * @return the value, null when the server has not stated it
     */
    public static Object get(String name) {
        return VARIABLES.get(name);
    }

    public static void put(String name, Object value) {
        // ConcurrentHashMap takes no null name or value; a later put replaces the earlier value.
        VARIABLES.put(name, value);
    }
}
