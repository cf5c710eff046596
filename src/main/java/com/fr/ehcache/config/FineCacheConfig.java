/*
 * Describes one cache in the terms that EhCacheFactory.toCacheConfiguration copies into an Ehcache
 * CacheConfiguration. Time values are in seconds, and the eviction policy is given by name, such
 * as LRU.
 */
package com.fr.ehcache.config;

import com.fr.third.net.sf.ehcache.config.CacheConfiguration;
import com.fr.third.net.sf.ehcache.config.PersistenceConfiguration;

/**
 * 一个缓存的配置
 */
public interface FineCacheConfig {

    String getName();

    boolean isEternal();

    int getTimeToIdleSecond();

    int getTimeToLiveSecond();

    String getMemoryStoreEvictionPolicy();

    long getDiskExpiryThreadIntervalSeconds();

    PersistenceConfiguration getPersistenceConfiguration();

    /**
     * @return 缓存事件监听器, 没有时为空数组
     */
    CacheConfiguration.CacheEventListenerFactoryConfiguration[] getCacheEventListenerFactoryConfigurations();

    /**
     * @return 启动时加载缓存的工厂, 没有时为null
     */
    CacheConfiguration.BootstrapCacheLoaderFactoryConfiguration getBootstrapCacheLoaderFactoryConfiguration();
}
