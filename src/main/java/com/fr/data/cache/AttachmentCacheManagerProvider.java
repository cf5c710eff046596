package com.fr.data.cache;

/**
 * The manager of the attachments kept for the data of reports.
 */
public interface AttachmentCacheManagerProvider {
}
