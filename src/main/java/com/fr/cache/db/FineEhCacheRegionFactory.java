/*
 * Supplies Hibernate second-level cache regions, each backed by its own Ehcache cache inside a
 * cache manager that belongs to this factory instance. The constructor captures the settings and
 * builds a unique manager name. start creates the manager, registers it with EhCacheFactory and
 * may launch a status-report thread and a memory-recycle thread. start also stores the Hibernate
 * settings, so regions built before it receive null settings. Every build method goes through
 * getCache, which renames the shared cache config per region and asks EhCacheFactory to create the
 * cache in this namespace. stop unregisters and shuts down the manager and interrupts both
 * threads.
 */
package com.fr.cache.db;

import com.fr.cache.jgroups.DefaultCacheManagerConfig;
import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.core.jchannel.ProtocolStackType;
import com.fr.ehcache.EhCacheFactory;
import com.fr.ehcache.cluster.peer.JGroupsCacheManagerPeerProviderFactory;
import com.fr.ehcache.config.FineCacheConfig;
import com.fr.ehcache.config.FineCacheManagerConfig;
import com.fr.ehcache.config.GenericCacheManagerConfig;
import com.fr.ehcache.manager.FineCacheManager;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.cache.RegionFactoryProvider;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.config.CacheConfiguration;
import com.fr.third.net.sf.ehcache.config.FactoryConfiguration;
import com.fr.third.net.sf.ehcache.config.PersistenceConfiguration;
import com.fr.third.net.sf.ehcache.statistics.StatisticsGateway;
import com.fr.third.net.sf.ehcache.util.Timestamper;
import com.fr.third.org.hibernate.boot.registry.classloading.spi.ClassLoaderService;
import com.fr.third.org.hibernate.boot.spi.SessionFactoryOptions;
import com.fr.third.org.hibernate.cache.CacheException;
import com.fr.third.org.hibernate.cache.ehcache.internal.nonstop.NonstopAccessStrategyFactory;
import com.fr.third.org.hibernate.cache.ehcache.internal.regions.EhcacheCollectionRegion;
import com.fr.third.org.hibernate.cache.ehcache.internal.regions.EhcacheEntityRegion;
import com.fr.third.org.hibernate.cache.ehcache.internal.regions.EhcacheNaturalIdRegion;
import com.fr.third.org.hibernate.cache.ehcache.internal.regions.EhcacheQueryResultsRegion;
import com.fr.third.org.hibernate.cache.ehcache.internal.regions.EhcacheTimestampsRegion;
import com.fr.third.org.hibernate.cache.ehcache.internal.strategy.EhcacheAccessStrategyFactory;
import com.fr.third.org.hibernate.cache.ehcache.internal.strategy.EhcacheAccessStrategyFactoryImpl;
import com.fr.third.org.hibernate.cache.spi.CacheDataDescription;
import com.fr.third.org.hibernate.cache.spi.CollectionRegion;
import com.fr.third.org.hibernate.cache.spi.EntityRegion;
import com.fr.third.org.hibernate.cache.spi.NaturalIdRegion;
import com.fr.third.org.hibernate.cache.spi.QueryResultsRegion;
import com.fr.third.org.hibernate.cache.spi.TimestampsRegion;
import com.fr.third.org.hibernate.cache.spi.access.AccessType;
import com.fr.third.org.hibernate.service.spi.InjectService;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class FineEhCacheRegionFactory implements RegionFactoryProvider {

    /**
     * Unique manager name, used as the manager config name, as the namespace for cache creation
     * and as the key stop passes to removeCacheManager.
     */
    private String namespace;
    private FineCacheManager manager;
    private FineCacheConfig cacheConfig;
    /**
     * Static, so the counter is shared by all instances: two factories built with the same
     * namespace argument still get distinct names ending in :0 and :1.
     */
    private static final AtomicInteger suffixCount = new AtomicInteger(0);
    /**
     * Seconds between status reports; start launches the report thread only when this is greater
     * than zero.
     */
    private int reportCacheStatusInterval;
    /**
     * Seconds between memory recycles; start launches the recycle thread only when this is greater
     * than zero.
     */
    private int recycleCacheMemoryInterval;

    /**
     * Thread handles are kept only so stop can interrupt them; null means that thread was never
     * started or is already stopped.
     */
    private Thread reportThread = null;
    private Thread recycleThread = null;

    /**
     * Settings object for the Hibernate persistence unit.
     */
    protected SessionFactoryOptions settings;

    /**
     * One access strategy factory is shared by every region this instance builds.
     */
    private final EhcacheAccessStrategyFactory accessStrategyFactory = new NonstopAccessStrategyFactory(new EhcacheAccessStrategyFactoryImpl());


    public FineEhCacheRegionFactory(String namespace, Config config) {
        // For a namespace argument "x" on the first instance, the name is the DB_CACHE stack name
        // followed by ":x:0".
        this.namespace = ProtocolStackType.DB_CACHE.getName() + ":" + namespace + ":" + suffixCount.getAndIncrement();
        this.cacheConfig = config.getFineCacheConfig();
        this.reportCacheStatusInterval = config.getReportCacheStatusInterval();
        this.recycleCacheMemoryInterval = config.getRecycleCacheMemoryInterval();
    }

    @Override
    public void start(SessionFactoryOptions settings, Properties properties) throws CacheException {
        // Kept for the entity, natural-id and collection regions, which need it; the query and
        // timestamps regions do not take it.
        this.settings = settings;
        manager = new FineCacheManager(new NameWrappingCacheManagerConfig(
                DefaultCacheManagerConfig.getInstance(), namespace));
        // stop later removes this manager from EhCacheFactory by namespace, so the manager name
        // and namespace must stay equal.
        EhCacheFactory.addCacheManager(manager);
        if(reportCacheStatusInterval > 0) {
            reportThread = new Thread(new ReportStatusRunnable(manager,
                reportCacheStatusInterval));
            reportThread.start();
        }
        if(recycleCacheMemoryInterval > 0) {
            recycleThread = new Thread(new RecycleMemoryRunnable(this,
                    recycleCacheMemoryInterval));
            recycleThread.start();
        }
    }

    @Override
    public void stop() {
        // The null check turns the manager teardown into a no-op when stop runs before start or a
        // second time.
        if (manager != null) {
            EhCacheFactory.removeCacheManager(namespace);
            manager.shutdown();
            manager = null;
        }
        if (reportThread != null) {
            // The interrupt breaks the runnable out of its sleep; its catch block then leaves the
            // loop and the thread ends.
            reportThread.interrupt();
            reportThread = null;
        }
        if (recycleThread != null) {
            recycleThread.interrupt();
            recycleThread = null;
        }
    }

    @Override
    public boolean isMinimalPutsEnabledByDefault() {
        return true;
    }

    @Override
    public long nextTimestamp() {
        return Timestamper.next();
    }

    @Override
    public EntityRegion buildEntityRegion(String regionName, Properties properties, CacheDataDescription description) throws CacheException {
        return new EhcacheEntityRegion(accessStrategyFactory, getCache(regionName), settings, description, properties);
    }


    @Override
    public NaturalIdRegion buildNaturalIdRegion(String regionName, Properties properties, CacheDataDescription description) throws CacheException {
        return new EhcacheNaturalIdRegion(accessStrategyFactory, getCache(regionName), settings, description, properties);
    }

    @Override
    public CollectionRegion buildCollectionRegion(String regionName, Properties properties, CacheDataDescription description) throws CacheException {
        return new EhcacheCollectionRegion(accessStrategyFactory, getCache(regionName), settings, description, properties);

    }

    @Override
    public QueryResultsRegion buildQueryResultsRegion(String regionName, Properties properties) throws CacheException {
        // Query-result and timestamps regions are built without settings or a data description,
        // unlike the other three kinds.
        return new EhcacheQueryResultsRegion(accessStrategyFactory, getCache(regionName), properties);
    }

    @InjectService
    public void setClassLoaderService(ClassLoaderService classLoaderService) {
    }


    @Override
    public TimestampsRegion buildTimestampsRegion(String regionName, Properties properties) throws CacheException {
        return new EhcacheTimestampsRegion(accessStrategyFactory, getCache(regionName), properties);
    }

    /**
     * Called once per build method; each call logs and asks EhCacheFactory for a cache whose name
     * is derived from the region name, e.g. "com.a.User" becomes "hibernate_cache_com_a_user".
     */
    private Ehcache getCache(String regionName) throws CacheException {
        FineLoggerFactory.getLogger().info("Using cache: " + regionName);
        return EhCacheFactory.createCache(namespace,
            new NameWrappingFineCacheConfig(cacheConfig, regionName));
    }

    @Override
    public AccessType getDefaultAccessType() {
        return AccessType.READ_WRITE;
    }

    /**
     * Evicts expired elements and flushes every cache of the current manager; does nothing while
     * manager is null, i.e. before start or after stop.
     */
    public void recycleMemory() {
        if (manager != null) {
            for (String cacheName : manager.getCacheNames()) {
                final Ehcache cache = manager.getCache(cacheName);
                cache.evictExpiredElements();
                cache.flush();
            }
        }
    }


    /**
     * 重新包装cache配置
     */
    private static class NameWrappingFineCacheConfig implements FineCacheConfig {

        /**
         * Every setting except the name is taken from this shared config, so all regions get the
         * same expiry, eviction and persistence settings.
         */
        private FineCacheConfig cacheConfig;
        private String name;

        public NameWrappingFineCacheConfig(FineCacheConfig cacheConfig, String name) {
            this.cacheConfig = cacheConfig;
            // The name is derived once here; getName then returns the same value on every call.
            this.name = beautifyName(name);
        }


        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isEternal() {
            return cacheConfig.isEternal();
        }

        @Override
        public int getTimeToIdleSecond() {
            return cacheConfig.getTimeToIdleSecond();
        }

        @Override
        public int getTimeToLiveSecond() {
            return cacheConfig.getTimeToLiveSecond();
        }

        @Override
        public String getMemoryStoreEvictionPolicy() {
            return cacheConfig.getMemoryStoreEvictionPolicy();
        }

        @Override
        public long getDiskExpiryThreadIntervalSeconds() {
            return cacheConfig.getDiskExpiryThreadIntervalSeconds();
        }

        @Override
        public PersistenceConfiguration getPersistenceConfiguration() {
            return cacheConfig.getPersistenceConfiguration();
        }

        @Override
        public CacheConfiguration.CacheEventListenerFactoryConfiguration[] getCacheEventListenerFactoryConfigurations() {
            return cacheConfig.getCacheEventListenerFactoryConfigurations();
        }

        @Override
        public CacheConfiguration.BootstrapCacheLoaderFactoryConfiguration getBootstrapCacheLoaderFactoryConfiguration() {
            return cacheConfig.getBootstrapCacheLoaderFactoryConfiguration();
        }

        private String beautifyName(String dirtyName) {
            // Lower-cases first, then replaces each literal dot (the regex is escaped), so
            // "Com.Fr.Item" yields "hibernate_cache_com_fr_item"; a null name throws
            // NullPointerException.
            return "hibernate_cache_" + dirtyName.toLowerCase().replaceAll("\\.", "_");
        }
    }

    /**
     * 重新封装CacheManager配置
     *
     */
    private class NameWrappingCacheManagerConfig extends GenericCacheManagerConfig {
        /**
         * Wraps the default manager config, replacing its name with the factory namespace and
         * choosing the peer provider from the cluster mode.
         */
        private FineCacheManagerConfig cacheManagerConfig;
        private String name;

        public NameWrappingCacheManagerConfig(FineCacheManagerConfig cacheManagerConfig, String name) {
            this.cacheManagerConfig = cacheManagerConfig;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String getDiskStore() {
            return cacheManagerConfig.getDiskStore();
        }

        @Override
        public FineCacheConfig getDefaultCacheConfig() {
            return cacheManagerConfig.getDefaultCacheConfig();
        }

        @Override
        public FactoryConfiguration getCacheManagerPeerProviderFactory() {
            // This setting is not delegated: in cluster mode it always names the JGroups peer
            // provider factory, and otherwise it returns null.
            if (ClusterBridge.isClusterMode()) {
                FactoryConfiguration cacheManagerPeerProviderFactoryConfiguration = new FactoryConfiguration();
                cacheManagerPeerProviderFactoryConfiguration.setClass(JGroupsCacheManagerPeerProviderFactory.class.getName());
                // Uses the enum constant name, so the property reads "ProtocolStackType=DB_CACHE",
                // while the namespace uses getName().
                cacheManagerPeerProviderFactoryConfiguration.setProperties("ProtocolStackType=" + ProtocolStackType.DB_CACHE.name());

                return cacheManagerPeerProviderFactoryConfiguration;
            }
            return null;
        }

        @Override
        public FactoryConfiguration getCacheManagerPeerListenerFactory() {
            return cacheManagerConfig.getCacheManagerPeerListenerFactory();
        }

        @Override
        public FactoryConfiguration getCacheManagerEventListenerFactory() {
            return cacheManagerConfig.getCacheManagerEventListenerFactory();
        }
    }


    /**
     * Loops forever: it sleeps for the interval, then logs each cache's statistics at debug level,
     * until it is interrupted.
     */
    private static class ReportStatusRunnable implements Runnable {

        /**
         * Holds the manager captured at start, so reports go on reading that manager even after
         * the factory's field is cleared.
         */
        private FineCacheManager manager;
        private int intervalSecond;

        public ReportStatusRunnable(FineCacheManager manager, int intervalSecond) {
            this.manager = manager;
            this.intervalSecond = intervalSecond;
        }

        @Override
        public void run() {
            while(true) {
                try {
                    // Converts seconds to milliseconds; an interrupt that arrives during
                    // reportStatus leaves the flag set, so the next sleep throws at once and the
                    // loop ends.
                    Thread.sleep(1000 * intervalSecond);
                } catch(InterruptedException e) {
                    break;
                }
                reportStatus();
            }
        }

        private void reportStatus() {
            FineLoggerFactory.getLogger().debug(">>>>>>>>>>>>>>>>>>>>>> Ehcache status report >>>>>>>>>>>>>>>>>>>");
            FineLoggerFactory.getLogger().debug("Cache manager: " + manager.getName());
            for(String cacheName : manager.getCacheNames()) {
                StatisticsGateway statistics = manager.getCache(cacheName).getStatistics();
                // Placeholders are filled in order: the name, the hit count, the miss count, the
                // expired misses, the not-found misses and the current size.
                FineLoggerFactory.getLogger().debug("Cache {} -> {} hint, {} miss ({} expired, {} not found), {} size",
                        cacheName,
                        statistics.cacheHitCount(),
                        statistics.cacheMissCount(),
                        statistics.cacheMissExpiredCount(),
                        statistics.cacheMissNotFoundCount(),
                        statistics.getSize());
            }
            FineLoggerFactory.getLogger().debug("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        }
    }

    /**
     * Holds the factory rather than a manager, so each cycle calls recycleMemory, which reads the
     * factory's current manager and skips work once it is null.
     */
    private static class RecycleMemoryRunnable implements Runnable {

        private FineEhCacheRegionFactory factory;
        private int intervalSecond;

        public RecycleMemoryRunnable(FineEhCacheRegionFactory factory, int intervalSecond) {
            this.factory = factory;
            this.intervalSecond = intervalSecond;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // Interval in seconds, converted to milliseconds; an interrupt from stop ends
                    // the loop here or at the next sleep.
                    Thread.sleep(1000 * intervalSecond);
                } catch (InterruptedException e) {
                    break;
                }
                this.factory.recycleMemory();
                FineLoggerFactory.getLogger().debug("Recycled cache memory");
            }
        }
    }

    /**
     * Supplies the cache settings shared by every region, plus the two intervals in seconds; a
     * value of zero or below turns that background thread off.
     */
    public static interface Config {

        public FineCacheConfig getFineCacheConfig();
        public int getReportCacheStatusInterval();
        public int getRecycleCacheMemoryInterval();
    }

}
