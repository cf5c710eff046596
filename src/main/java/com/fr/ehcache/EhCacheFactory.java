/*
 * Keeps a process-wide registry of cache managers keyed by name and creates caches in them from
 * FineCacheConfig objects. A manager must be registered with addCacheManager before createCache
 * can name it. toCacheConfiguration translates the config field by field into an Ehcache
 * CacheConfiguration, including its event listeners and an optional bootstrap loader.
 */
package com.fr.ehcache;

import com.fr.ehcache.config.FineCacheConfig;
import com.fr.ehcache.manager.FineCacheManager;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.config.CacheConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按名字登记缓存管理器, 并在其中建立缓存
 */
public class EhCacheFactory {

    /**
     * A concurrent map, so registration and lookup may happen on different threads; registering a
     * second manager under the same name replaces the first.
     */
    private static final Map<String, FineCacheManager> MANAGERS = new ConcurrentHashMap<String, FineCacheManager>();

    public static void addCacheManager(FineCacheManager manager) {
        MANAGERS.put(manager.getName(), manager);
    }

    public static void removeCacheManager(String name) {
        MANAGERS.remove(name);
    }

    /**
     * 在名为managerName的管理器中建立缓存, 已有同名缓存时返回已有的
     *
     * @param managerName 已登记的管理器名
     * @param config      缓存配置
     * @return 缓存
     */
    public static Ehcache createCache(String managerName, FineCacheConfig config) {
        FineCacheManager manager = MANAGERS.get(managerName);
        // An unknown name fails at once; no manager is created on demand.
        if (manager == null) {
            throw new IllegalStateException("No cache manager named " + managerName);
        }
        return manager.addCacheIfAbsent(toCacheConfiguration(config));
    }

    /**
     * 把配置转成Ehcache的缓存配置, 堆内条数不限
     */
    public static CacheConfiguration toCacheConfiguration(FineCacheConfig config) {
        CacheConfiguration configuration = new CacheConfiguration(config.getName(), 0)
                .eternal(config.isEternal())
                .timeToIdleSeconds(config.getTimeToIdleSecond())
                .timeToLiveSeconds(config.getTimeToLiveSecond())
                .memoryStoreEvictionPolicy(config.getMemoryStoreEvictionPolicy())
                .diskExpiryThreadIntervalSeconds(config.getDiskExpiryThreadIntervalSeconds())
                .persistence(config.getPersistenceConfiguration());
        // The listener array is iterated directly, so a config must return an empty array rather
        // than null when it has no listeners.
        for (CacheConfiguration.CacheEventListenerFactoryConfiguration listener : config.getCacheEventListenerFactoryConfigurations()) {
            configuration.addCacheEventListenerFactory(listener);
        }
        // The bootstrap loader factory is optional, and a null one is skipped.
        if (config.getBootstrapCacheLoaderFactoryConfiguration() != null) {
            configuration.addBootstrapCacheLoaderFactory(config.getBootstrapCacheLoaderFactoryConfiguration());
        }
        return configuration;
    }
}
