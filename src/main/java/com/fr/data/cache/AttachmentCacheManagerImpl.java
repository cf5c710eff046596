/*
 * Supplies one shared manager instance through getInstance.
 */
package com.fr.data.cache;

/**
 * The attachment cache manager of this server; the attachments themselves are kept by the store
 * that com.fr.cache.StoreSelector holds.
 */
public class AttachmentCacheManagerImpl implements AttachmentCacheManagerProvider {

    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance.
     */
    private static final AttachmentCacheManagerImpl INSTANCE = new AttachmentCacheManagerImpl();

    public static AttachmentCacheManagerImpl getInstance() {
        return INSTANCE;
    }

    private AttachmentCacheManagerImpl() {
    }
}
