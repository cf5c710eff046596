/*
 * Holds static, process-wide state for resource syncing: the sub repository, an optional MD5
 * assistant and the cache initiator, guarded by a volatile status. initialize disposes any earlier
 * setup, builds the assistant only in CLUSTER_SYNC mode and builds the cache in every mode. In
 * CLUSTER_SYNC the status stays at INITIATING, and a caller must advance it through setStatus.
 * dispose tears both parts down and resets the status to UNINITIATED.
 */
package com.fr.io.sync.context;

import com.fr.io.base.exception.RepositoryException;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.sync.ehcache.config.EhCacheMode;
import com.fr.log.FineLoggerFactory;
import com.fr.third.net.sf.ehcache.Ehcache;

public class ResourceSyncContext {
    private static volatile Status status = Status.UNINITIATED;
    private static ResourceRepository sub;
    private static SubRepoMD5Assistant md5Assistant;
    private static ResourceCacheInitiator cacheInitiator;


    public static Status getStatus() {
        return status;
    }

    public synchronized static void setStatus(Status status) {
        ResourceSyncContext.status = status;
    }

    public static ResourceRepository getSub() {
        return sub;
    }

    public synchronized static void dispose() {
        if (status == Status.UNINITIATED) {
            return;
        }
        try {
            cacheInitiator.dispose();
            if (md5Assistant != null) {
                md5Assistant.stop();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            // The status is reset even when teardown throws, so a later initialize is not blocked
            // by a half-disposed context.
            status = Status.UNINITIATED;
        }
    }

    public synchronized static void initialize(ResourceRepository sub, EhCacheMode ehCacheMode) throws RepositoryException {
        // A call made while another initialization is in progress is refused. An INITIATED context
        // is torn down first, so the old cache and thread pool are released before new ones are
        // built.
        if (status == Status.INITIATING) {
            throw new RepositoryException("ResourceSyncContext is initiating...");
        } else if (status == Status.INITIATED) {
            dispose();
        }
        ResourceSyncContext.sub = sub;
        setStatus(Status.INITIATING);
        if (ehCacheMode == EhCacheMode.CLUSTER_SYNC) {
            md5Assistant = new SubRepoMD5Assistant(ResourceSyncContext.sub);
        }
        cacheInitiator = new ResourceCacheInitiator(ResourceSyncContext.sub);
        if (ehCacheMode != EhCacheMode.CLUSTER_SYNC) {
            setStatus(Status.INITIATED);
        }
    }

    public static Ehcache getResourcesCache() {
        return cacheInitiator.getResourceCache();
    }

    public static SubRepoMD5Assistant getMd5Assistant() {
        return md5Assistant;
    }

    public enum Status {
        INITIATED,
        INITIATING,
        UNINITIATED
    }
}
