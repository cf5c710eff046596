/*
 * Cache-manager settings for file synchronization: the name comes from the FILE_SYNC protocol
 * stack. In cluster mode a JGroups peer provider factory is supplied, configured with that stack
 * and the JGroupsBootstrapManager class. Outside cluster mode no peer provider is returned.
 */
package com.fr.io.sync.ehcache.config;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.core.jchannel.ProtocolStackType;
import com.fr.config.ConfigContext;
import com.fr.ehcache.cluster.peer.JGroupsCacheManagerPeerProviderFactory;
import com.fr.ehcache.config.FineCacheManagerConfig;
import com.fr.ehcache.config.GenericCacheManagerConfig;
import com.fr.io.sync.ehcache.bootstrap.JGroupsBootstrapManager;
import com.fr.third.net.sf.ehcache.config.FactoryConfiguration;

/**
 * 用于文件同步的缓存管理器配置
 */
public class SyncCacheManagerConfig extends GenericCacheManagerConfig {

    private static volatile FineCacheManagerConfig instance;

    /**
     * Fetched from ConfigContext on the first call and kept for later calls.
     */
    public static FineCacheManagerConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(SyncCacheManagerConfig.class);
        }
        return instance;
    }

    public String getName() {
        return ProtocolStackType.FILE_SYNC.getName();
    }

    @Override
    public FactoryConfiguration getCacheManagerPeerProviderFactory() {
        if (ClusterBridge.isClusterMode()) {
            FactoryConfiguration cacheManagerPeerProviderFactory = new FactoryConfiguration();
            cacheManagerPeerProviderFactory.setClass(JGroupsCacheManagerPeerProviderFactory.class.getName());
            // Two properties are joined with "::", for example
            // "ProtocolStackType=FILE_SYNC::BootstrapManagerProvider=" followed by the bootstrap
            // manager class name; the next line declares "::" as the separator so they are split
            // correctly.
            cacheManagerPeerProviderFactory.setProperties("ProtocolStackType=" + ProtocolStackType.FILE_SYNC.name() + "::" + "BootstrapManagerProvider=" + JGroupsBootstrapManager.class.getName());
            cacheManagerPeerProviderFactory.setPropertySeparator("::");
            return cacheManagerPeerProviderFactory;
        }
        return null;
    }

}
