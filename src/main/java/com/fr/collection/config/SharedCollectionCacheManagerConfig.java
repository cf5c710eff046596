/*
 * Configures the shared collections cache manager. In cluster mode it supplies the JGroups peer
 * provider, which carries the bootstrap manager and FineCacheManagerEventHandler, and the
 * replicator listener factory. Outside cluster mode both methods return null.
 */
package com.fr.collection.config;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.core.jchannel.ProtocolStackType;
import com.fr.collection.cluster.bootstrap.SharedCollectionBootstrapManager;
import com.fr.collection.cluster.bootstrap.handler.FineCacheManagerEventHandler;
import com.fr.collection.cluster.listener.JGroupsCacheManagerReplicatorFactory;
import com.fr.ehcache.cluster.peer.JGroupsCacheManagerPeerProviderFactory;
import com.fr.ehcache.config.GenericCacheManagerConfig;
import com.fr.third.net.sf.ehcache.config.FactoryConfiguration;

public class SharedCollectionCacheManagerConfig extends GenericCacheManagerConfig {

    public String getName() {
        return "__fine_cluster__SHARED_COLLETIONS";
    }

    @Override
    public FactoryConfiguration getCacheManagerPeerProviderFactory() {
        if (ClusterBridge.isClusterMode()) {
            FactoryConfiguration conf = new FactoryConfiguration();
            conf.setClass(JGroupsCacheManagerPeerProviderFactory.class.getName());
            // Entries are joined with "::" to match setPropertySeparator below, giving
            // "ProtocolStackType=SHARED_COLLECTION::BootstrapManagerProvider=…::JGroupsCacheManagerEventHandler=…".
            conf.setProperties("ProtocolStackType=" + ProtocolStackType.SHARED_COLLECTION.name() +
                    "::BootstrapManagerProvider=" + SharedCollectionBootstrapManager.class.getName() +
                    "::JGroupsCacheManagerEventHandler=" + FineCacheManagerEventHandler.class.getName());
            conf.setPropertySeparator("::");
            return conf;
        }
        return null;
    }

    @Override
    public FactoryConfiguration getCacheManagerEventListenerFactory() {
        // Replicate the Cluster CacheManager
        if (ClusterBridge.isClusterMode()) {
            FactoryConfiguration conf = new FactoryConfiguration();
            // The replicator this creates asks the handler to send a bootstrap request on init and
            // sends type 14 and 15 messages when caches are added or removed.
            conf.setClass(JGroupsCacheManagerReplicatorFactory.class.getName());
            return conf;
        }

        return null;
    }

}
