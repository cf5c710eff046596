/*
 * Gives each shared collection cache a JGroups replicator listener, configured by fixed
 * properties, and a bootstrap cache loader factory. A new configuration object is built on every
 * call, so callers never share an instance.
 */
package com.fr.collection.config;

import com.fr.collection.cluster.bootstrap.SharedCollectionBootstrapCacheLoaderFactory;
import com.fr.ehcache.cluster.peer.JGroupsCacheReplicatorFactory;
import com.fr.ehcache.config.GenericCacheConfig;
import com.fr.third.net.sf.ehcache.config.CacheConfiguration;

import java.util.LinkedHashSet;
import java.util.Set;

public class SharedCollectionCacheConfig extends GenericCacheConfig {
    /**
     * Under Ehcache's replicator properties, puts, updates and removals are sent synchronously,
     * and updates carry the new value instead of an invalidation.
     */
    public static final String DEFAULT_CACHE_EVENT_LISTENER_PROPERTIES = "replicateAsynchronously=false, "
            + "replicatePuts=true, " + "replicateUpdates=true, " + "replicateUpdatesViaCopy=true, "
            + "replicateRemovals=true";

    private String name;

    public SharedCollectionCacheConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public CacheConfiguration.CacheEventListenerFactoryConfiguration[] getCacheEventListenerFactoryConfigurations() {
        // The LinkedHashSet keeps insertion order, and with the single entry added here the
        // returned array has length 1.
        Set<CacheConfiguration.CacheEventListenerFactoryConfiguration> factoryConfigurations = new LinkedHashSet<CacheConfiguration.CacheEventListenerFactoryConfiguration>();

        CacheConfiguration.CacheEventListenerFactoryConfiguration cacheEventListenerFactoryConfiguration = new CacheConfiguration.CacheEventListenerFactoryConfiguration();
        cacheEventListenerFactoryConfiguration.setClass(JGroupsCacheReplicatorFactory.class.getName());
        cacheEventListenerFactoryConfiguration.setProperties(DEFAULT_CACHE_EVENT_LISTENER_PROPERTIES);

        factoryConfigurations.add(cacheEventListenerFactoryConfiguration);

        // The zero-length argument only fixes the element type; toArray allocates an array sized
        // to the set.
        return factoryConfigurations.toArray(new CacheConfiguration.CacheEventListenerFactoryConfiguration[0]);
    }

    @Override
    public CacheConfiguration.BootstrapCacheLoaderFactoryConfiguration getBootstrapCacheLoaderFactoryConfiguration() {
        CacheConfiguration.BootstrapCacheLoaderFactoryConfiguration configuration = new CacheConfiguration.BootstrapCacheLoaderFactoryConfiguration();
        // Only the factory class is set, so no properties reach the loader factory.
        configuration.setClass(SharedCollectionBootstrapCacheLoaderFactory.class.getName());
        return configuration;
    }
}
