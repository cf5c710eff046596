package com.fr.collection.cluster.listener;

import com.fr.third.net.sf.ehcache.CacheManager;
import com.fr.third.net.sf.ehcache.event.CacheManagerEventListener;
import com.fr.third.net.sf.ehcache.event.CacheManagerEventListenerFactory;

import java.util.Properties;

public class JGroupsCacheManagerReplicatorFactory extends CacheManagerEventListenerFactory {

    /**
     * Create a <code>JGroupsCacheManagerReplicator</code> instance.
     *
     * @param properties not used
     * @return a replicator for the given CacheManager
     */
    @Override
    public CacheManagerEventListener createCacheManagerEventListener(CacheManager cacheManager, Properties properties) {
        // The properties are ignored. Each replicator is bound to the CacheManager passed in.
        return new JGroupsCacheManagerReplicator(cacheManager);
    }
}
