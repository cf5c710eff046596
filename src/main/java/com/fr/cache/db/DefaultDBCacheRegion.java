/*
 * Supplies an Ehcache region factory for a named DBCache region. create stores the name, and each
 * getRegionFactory call builds a new FineEhCacheRegionFactory with a fresh FineEhCacheConfig. That
 * config's anonymous FineCacheConfig reads every setting from DefaultDBCacheConfig.getInstance at
 * the moment it is asked, so the properties file is loaded on first use. In cluster mode the
 * config also adds a JGroups replicator listener.
 */
package com.fr.cache.db;

import com.fr.cluster.ClusterBridge;
import com.fr.ehcache.cluster.peer.JGroupsCacheReplicatorFactory;
import com.fr.ehcache.config.FineCacheConfig;
import com.fr.stable.db.cache.DBCacheRegionProvider;
import com.fr.stable.db.cache.RegionFactoryProvider;
import com.fr.third.net.sf.ehcache.config.CacheConfiguration;
import com.fr.third.net.sf.ehcache.config.PersistenceConfiguration;

/**
 * @Description:The default DBCache region
 */
public class DefaultDBCacheRegion implements DBCacheRegionProvider {

    private String name;

    /**
     * The only way to build an instance, since the constructor is private; the name is passed to
     * every factory this region creates.
     */
    public static DefaultDBCacheRegion create(String name) {
        DefaultDBCacheRegion region = new DefaultDBCacheRegion();
        region.name = name;
        return region;
    }

    private DefaultDBCacheRegion(){}

    @Override
    public RegionFactoryProvider getRegionFactory() {
        // Returns a new factory on each call rather than caching one.
        return new FineEhCacheRegionFactory(name, new FineEhCacheConfig());
    }

    private static class FineEhCacheConfig implements FineEhCacheRegionFactory.Config {
        /**
         * getName returns the same fixed string for every region; the per-region name reaches the
         * factory separately through its constructor.
         */
        private FineCacheConfig fineCacheConfig = new FineCacheConfig() {
            @Override
            public String getName() {
                return "DefaultDBCacheRegion";
            }

            @Override
            public boolean isEternal() {
                return DefaultDBCacheConfig.getInstance().isEternal();
            }

            @Override
            public int getTimeToIdleSecond() {
                return DefaultDBCacheConfig.getInstance().getTimeToIdleSecond();
            }

            @Override
            public int getTimeToLiveSecond() {
                return DefaultDBCacheConfig.getInstance().getTimeToLiveSecond();
            }

            @Override
            public String getMemoryStoreEvictionPolicy() {
                return DefaultDBCacheConfig.getInstance().getMemoryStoreEvictionPolicy();
            }

            @Override
            public long getDiskExpiryThreadIntervalSeconds() {
                return DefaultDBCacheConfig.getInstance().getDiskExpiryThreadIntervalSeconds();
            }

            @Override
            public PersistenceConfiguration getPersistenceConfiguration() {
                // Built anew on each call. The strategy name comes from DefaultDBCacheConfig,
                // which keeps it in upper case as a Strategy enum name, and the synchronous-writes
                // flag comes from the same place.
                PersistenceConfiguration configuration = new PersistenceConfiguration();
                configuration.setStrategy(DefaultDBCacheConfig.getInstance().getPersistenceType());
                configuration.setSynchronousWrites(DefaultDBCacheConfig.getInstance().isPersistenceSynchronousWrites());
                return configuration;
            }

            @Override
            public CacheConfiguration.CacheEventListenerFactoryConfiguration[] getCacheEventListenerFactoryConfigurations() {
                // In cluster mode this returns one listener that replicates puts, updates by copy
                // and removals; replicateAsynchronously=false makes the replication synchronous.
                // Outside cluster mode the empty array adds no listeners.
                if (ClusterBridge.isClusterMode()) {
                    CacheConfiguration.CacheEventListenerFactoryConfiguration configuration = new CacheConfiguration.CacheEventListenerFactoryConfiguration();
                    configuration.setClass(JGroupsCacheReplicatorFactory.class.getName());
                    configuration.setProperties("replicateAsynchronously=false, " +
                            "replicatePuts=true, " +
                            "replicateUpdates=true, " +
                            "replicateUpdatesViaCopy=true, " +
                            "replicateRemovals=true");
                    CacheConfiguration.CacheEventListenerFactoryConfiguration[] listenerFactoryConfigurations =
                            new CacheConfiguration.CacheEventListenerFactoryConfiguration[]{configuration};
                    return listenerFactoryConfigurations;
                }
                return new CacheConfiguration.CacheEventListenerFactoryConfiguration[0];
            }

            @Override
            public CacheConfiguration.BootstrapCacheLoaderFactoryConfiguration getBootstrapCacheLoaderFactoryConfiguration() {
                // No bootstrap loader is configured for this region.
                return null;
            }
        };

        @Override
        public FineCacheConfig getFineCacheConfig() {
            return fineCacheConfig;
        }

        /**
         * Both intervals come straight from DefaultDBCacheConfig, where they are 0 unless the file
         * sets a positive value.
         */
        @Override
        public int getReportCacheStatusInterval() {
            return DefaultDBCacheConfig.getInstance().getReportCacheStatusInterval();
        }

        @Override
        public int getRecycleCacheMemoryInterval() {
            return DefaultDBCacheConfig.getInstance().getRecycleCacheMemoryInterval();
        }
    }
}
