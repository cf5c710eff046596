/*
 * Loads and initializes classes; a null context loader makes Class.forName fall back to the
 * bootstrap loader.
 */
package com.fr.stable.resource;

/**
 * Loads classes through the context class loader of the current thread.
 */
public class ResourceLoader {

    public static Class<?> classForName(String name) throws ClassNotFoundException {
        return Class.forName(name, true, Thread.currentThread().getContextClassLoader());
    }
}
