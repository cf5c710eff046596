/*
 * A base listener for FRCache events with empty methods, so a subclass overrides only the ones it
 * needs. FRCache calls them from put, remove, expired reads and dispose.
 */
package com.fr.cache;

/**
 * Hears what happens to the elements of a cache; each method does nothing unless overridden.
 */
public class CacheEventAdapter {

    /**
     * An element was removed, replaced or evicted.
     */
    public void notifyElementRemoved(FRCache cache, Unity element) throws CacheException {
    }

    public void notifyElementExpired(FRCache cache, Unity element) {
    }

    /**
     * The cache is being disposed; its elements are still in its store.
     */
    public void dispose() {
    }
}
