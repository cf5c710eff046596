/*
 * Turns a FineCacheManagerConfig into an Ehcache Configuration and owns the one CacheManager built
 * from it; every other method delegates to that manager. The constructor sets the name and disk
 * store path first, then adds the default cache and each factory only when the config returns a
 * non-null value. A config that returns null for all of them gets a manager with none. Callers
 * then look caches up by name, add them from a CacheConfiguration, remove them, and call shutdown
 * at the end.
 */
package com.fr.ehcache.manager;

import com.fr.ehcache.EhCacheFactory;
import com.fr.ehcache.config.FineCacheConfig;
import com.fr.ehcache.config.FineCacheManagerConfig;
import com.fr.third.net.sf.ehcache.Cache;
import com.fr.third.net.sf.ehcache.CacheManager;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.config.CacheConfiguration;
import com.fr.third.net.sf.ehcache.config.Configuration;
import com.fr.third.net.sf.ehcache.config.DiskStoreConfiguration;

/**
 * 按FineCacheManagerConfig建立的Ehcache缓存管理器
 */
public class FineCacheManager {

    private final CacheManager manager;

    public FineCacheManager(FineCacheManagerConfig config) {
        Configuration configuration = new Configuration().name(config.getName())
                .diskStore(new DiskStoreConfiguration().path(config.getDiskStore()));
        FineCacheConfig defaultCacheConfig = config.getDefaultCacheConfig();
        if (defaultCacheConfig != null) {
            // EhCacheFactory converts the FineCacheConfig into the CacheConfiguration form that
            // Ehcache's Configuration takes.
            configuration.defaultCache(EhCacheFactory.toCacheConfiguration(defaultCacheConfig));
        }
        // Each factory getter is called twice, once for the check and once for the value, so it
        // should return the same object both times.
        if (config.getCacheManagerPeerProviderFactory() != null) {
            configuration.addCacheManagerPeerProviderFactory(config.getCacheManagerPeerProviderFactory());
        }
        if (config.getCacheManagerPeerListenerFactory() != null) {
            configuration.addCacheManagerPeerListenerFactory(config.getCacheManagerPeerListenerFactory());
        }
        if (config.getCacheManagerEventListenerFactory() != null) {
            configuration.addCacheManagerEventListenerFactory(config.getCacheManagerEventListenerFactory());
        }
        // The manager is built once and the field is final, so nothing in this class can
        // reconfigure it afterwards.
        this.manager = new CacheManager(configuration);
    }

    public String getName() {
        return manager.getName();
    }

    public Ehcache getCache(String name) {
        return manager.getEhcache(name);
    }

    public String[] getCacheNames() {
        return manager.getCacheNames();
    }

    /**
     * 没有同名缓存时按配置新建一个
     *
     * @return 该名字的缓存
     */
    public Ehcache addCacheIfAbsent(CacheConfiguration configuration) {
        return manager.addCacheIfAbsent(new Cache(configuration));
    }

    public void removeCache(String name) {
        manager.removeCache(name);
    }

    public void shutdown() {
        manager.shutdown();
    }
}
