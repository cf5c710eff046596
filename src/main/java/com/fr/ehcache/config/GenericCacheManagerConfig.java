/*
 * Gives a cache manager configuration whose disk store is the temporary folder named by that
 * system property, and whose default cache and three factories are null; FineCacheManager takes
 * each null as "add nothing", so the manager built from it has none of them.
 */
package com.fr.ehcache.config;

import com.fr.config.DefaultConfiguration;
import com.fr.third.net.sf.ehcache.config.FactoryConfiguration;

/**
 * 缓存管理器配置的通用部分: 磁盘缓存放在临时目录, 其余都不配置
 */
public abstract class GenericCacheManagerConfig extends DefaultConfiguration implements FineCacheManagerConfig {

    @Override
    public String getDiskStore() {
        // Ehcache takes the name of the system property for the folder it names
        return "java.io.tmpdir";
    }

    @Override
    public FineCacheConfig getDefaultCacheConfig() {
        return null;
    }

    @Override
    public FactoryConfiguration getCacheManagerPeerProviderFactory() {
        return null;
    }

    @Override
    public FactoryConfiguration getCacheManagerPeerListenerFactory() {
        return null;
    }

    @Override
    public FactoryConfiguration getCacheManagerEventListenerFactory() {
        return null;
    }
}
