/*
 * Supplies fixed answers for every FineCacheConfig setting except the name, which subclasses still
 * provide; a subclass overrides any other getter to change that setting.
 */
package com.fr.ehcache.config;

import com.fr.config.DefaultConfiguration;
import com.fr.third.net.sf.ehcache.config.CacheConfiguration;
import com.fr.third.net.sf.ehcache.config.PersistenceConfiguration;

/**
 * 缓存配置的通用部分: 条目不过期, 只在内存里, 没有监听器和启动加载
 */
public abstract class GenericCacheConfig extends DefaultConfiguration implements FineCacheConfig {

    @Override
    public boolean isEternal() {
        // Eternal entries ignore the idle and live times, which are 0 here anyway.
        return true;
    }

    @Override
    public int getTimeToIdleSecond() {
        return 0;
    }

    @Override
    public int getTimeToLiveSecond() {
        return 0;
    }

    @Override
    public String getMemoryStoreEvictionPolicy() {
        // Least recently used entries go first whenever eviction happens.
        return "LRU";
    }

    @Override
    public long getDiskExpiryThreadIntervalSeconds() {
        return CacheConfiguration.DEFAULT_EXPIRY_THREAD_INTERVAL_SECONDS;
    }

    @Override
    public PersistenceConfiguration getPersistenceConfiguration() {
        // A new PersistenceConfiguration on each call, with strategy NONE so nothing is written to
        // disk.
        return new PersistenceConfiguration().strategy(PersistenceConfiguration.Strategy.NONE);
    }

    @Override
    public CacheConfiguration.CacheEventListenerFactoryConfiguration[] getCacheEventListenerFactoryConfigurations() {
        // An empty array rather than null, since EhCacheFactory iterates it directly.
        return new CacheConfiguration.CacheEventListenerFactoryConfiguration[0];
    }

    @Override
    public CacheConfiguration.BootstrapCacheLoaderFactoryConfiguration getBootstrapCacheLoaderFactoryConfiguration() {
        return null;
    }
}
