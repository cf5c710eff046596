/*
 * Creates and owns the resource cache for a sub repository. The constructor logs the cache mode
 * when it is not NONE, rejects a null repository, and records the cache name from
 * ResourceCacheConfig. It then registers a new cache manager with EhCacheFactory and creates the
 * cache under it. dispose clears the cache, removes it and shuts the manager down.
 */
package com.fr.io.sync.context;

import com.fr.ehcache.EhCacheFactory;
import com.fr.ehcache.manager.FineCacheManager;
import com.fr.io.base.exception.RepositoryException;
import com.fr.io.repository.ResourceRepository;
import com.fr.io.sync.ehcache.config.EhCacheMode;
import com.fr.io.sync.ehcache.config.ResourceCacheConfig;
import com.fr.io.sync.ehcache.config.SyncCacheManagerConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.third.net.sf.ehcache.Ehcache;

public class ResourceCacheInitiator {
    private String resCacheName;
    private FineCacheManager cacheManager;
    private ResourceRepository sub;

    public ResourceCacheInitiator(ResourceRepository sub) throws RepositoryException {
        this.sub = sub;
        EhCacheMode mode = ResourceCacheConfig.getInstance().getCacheMode();
        if (mode != EhCacheMode.NONE) {
            FineLoggerFactory.getLogger().info("Cache will start with " + mode.name());
        }
        start();
    }

    private void start() throws RepositoryException {
        // This check runs before any cache manager is registered, so a null repository leaves
        // nothing to dispose.
        if (sub == null) {
            throw new RepositoryException("No sub repository set for started!");
        }

        this.resCacheName = ResourceCacheConfig.getInstance().getName();
        initCache();
    }

    private void initCache() {
        this.cacheManager = new FineCacheManager(SyncCacheManagerConfig.getInstance());
        EhCacheFactory.addCacheManager(cacheManager);

        // getResourceCache looks the cache up by the name stored in start, so that name and the
        // config passed here both come from ResourceCacheConfig.
        EhCacheFactory.createCache(cacheManager.getName(), ResourceCacheConfig.getInstance());
    }

    public String getResCacheName() {
        return resCacheName;
    }

    public Ehcache getResourceCache() {
        return this.cacheManager.getCache(getResCacheName());
    }

    public void dispose() {
        getResourceCache().removeAll();
        this.cacheManager.removeCache(getResCacheName());
        this.cacheManager.shutdown();
    }

}
