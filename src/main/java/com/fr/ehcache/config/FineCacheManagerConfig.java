/*
 * Describes a cache manager: its registry name, disk store directory, default cache settings, and
 * three optional factory configurations for peer discovery, peer listening and manager events.
 */
package com.fr.ehcache.config;

import com.fr.third.net.sf.ehcache.config.FactoryConfiguration;

/**
 * 缓存管理器的配置, 返回null的工厂不配置
 */
public interface FineCacheManagerConfig {

    /**
     * @return 管理器名字, 也是在EhCacheFactory中注册的名字
     */
    String getName();

    /**
     * @return 磁盘缓存的目录
     */
    String getDiskStore();

    /**
     * @return 默认缓存配置, 没有时用Ehcache自带的
     */
    FineCacheConfig getDefaultCacheConfig();

    FactoryConfiguration getCacheManagerPeerProviderFactory();

    FactoryConfiguration getCacheManagerPeerListenerFactory();

    FactoryConfiguration getCacheManagerEventListenerFactory();
}
