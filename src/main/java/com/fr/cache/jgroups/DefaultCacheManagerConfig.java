/*
 * Shares one instance of a GenericCacheManagerConfig whose only change is the fixed name
 * DefaultCacheManager, handed out typed as FineCacheManagerConfig.
 */
package com.fr.cache.jgroups;

import com.fr.ehcache.config.FineCacheManagerConfig;
import com.fr.ehcache.config.GenericCacheManagerConfig;

/**
 * 默认的缓存管理器配置
 */
public class DefaultCacheManagerConfig extends GenericCacheManagerConfig {

    private static final DefaultCacheManagerConfig INSTANCE = new DefaultCacheManagerConfig();

    public static FineCacheManagerConfig getInstance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "DefaultCacheManager";
    }
}
