/*
 * Keeps the installed attachment cache manager in one static field.
 */
package com.fr.data.cache;

/**
 * Holds the attachment cache manager that the attachment module installs while it runs.
 */
public class AttachmentCacheManagerFactory {

    /**
     * Volatile, so a manager set or cleared by one thread is seen by the others.
     */
    private static volatile AttachmentCacheManagerProvider provider;

    /**
     * @param cacheManager the manager, null when the module stops
     */
    public static void setProvider(AttachmentCacheManagerProvider cacheManager) {
        provider = cacheManager;
    }
}
