/*
 * Persisted settings for the resource cache: the passive flag, the monitor interval, the cache
 * mode and the repository name, plus the Ehcache listener and bootstrap settings derived from the
 * mode. Each getter reads its Conf holder and each setter writes through it. The mode is kept as
 * an integer ordinal and turned back into an EhCacheMode on every read, so listener and bootstrap
 * settings always follow the currently stored mode. The resource listener factory is always
 * registered, the JGroups replicator joins it in every mode except STANDALONE, and a bootstrap
 * loader is supplied only for CLUSTER_SYNC.
 */
package com.fr.io.sync.ehcache.config;

import com.fr.config.ConfigContext;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.ehcache.cluster.bootstrap.JGroupsBootstrapCacheLoaderFactory;
import com.fr.ehcache.cluster.peer.JGroupsCacheReplicatorFactory;
import com.fr.ehcache.config.GenericCacheConfig;
import com.fr.io.sync.ehcache.listener.EhCacheResourceEventListenerFactory;
import com.fr.third.net.sf.ehcache.config.CacheConfiguration;

import java.util.HashSet;
import java.util.Set;

public class ResourceCacheConfig extends GenericCacheConfig {

    /**
     * Filled lazily from ConfigContext on the first getInstance call and reused afterwards.
     */
    private static ResourceCacheConfig instance;

    public static ResourceCacheConfig getInstance() {
        if (instance == null) {
            synchronized (ResourceCacheConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(ResourceCacheConfig.class);
                }
            }
        }
        return instance;
    }

    /**
     * 资源管理主方式:true，则StorageRepo作为主仓库，从中读取资源，并在需要时更新至EHC
     * <br/>
     * false，则以EHC为主仓库，从中读取资源，并更新至StorageRepo
     */
    @Identifier("passive")
    private Conf<Boolean> passive = Holders.simple(true);

    /**
     * 资源元素定时监听更新时间间隔
     * <p>
     * 单位：ms
     */
    @Identifier("monitorInterval")
    private Conf<Long> monitorInterval = Holders.simple(3600000L);

    /**
     * 选择资源缓存方式
     */
    private Conf<Integer> cacheMode = Holders.simple(EhCacheMode.STANDALONE.ordinal());

    /**
     * 资源仓库名
     * <br/>
     * 为获取本地实例，应与{@link com.fr.io.sync.repository.EhCacheRepositoryFactory}入参相同
     *
     * @see com.fr.io.sync.repository.EhCacheRepositoryFactory
     */
    @Identifier("name")
    private Conf<String> name = Holders.simple("Resource");

    public ResourceCacheConfig() {
    }

    public boolean isPassive() {
        return passive.get();
    }

    public void setPassive(boolean passive) {
        this.passive.set(passive);
    }

    public long getMonitorInterval() {
        return monitorInterval.get();
    }

    public void setMonitorInterval(long monitorInterval) {
        this.monitorInterval.set(monitorInterval);
    }

    /**
     * The stored ordinal goes through fromInt, so an unknown saved value such as 9 reads as
     * STANDALONE rather than failing.
     */
    public EhCacheMode getCacheMode() {
        return EhCacheMode.fromInt(cacheMode.get());
    }

    /**
     * Only the ordinal is saved, so reordering the EhCacheMode constants would change the meaning
     * of values already stored.
     */
    public void setCacheMode(EhCacheMode ehCacheMode) {
        this.cacheMode.set(ehCacheMode.ordinal());
    }

    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    @Override
    public CacheConfiguration.CacheEventListenerFactoryConfiguration[] getCacheEventListenerFactoryConfigurations() {
        // Built fresh on each call from the current mode, so a mode change is reflected the next
        // time Ehcache asks for listener settings.
        Set<CacheConfiguration.CacheEventListenerFactoryConfiguration> configurations = new HashSet<CacheConfiguration.CacheEventListenerFactoryConfiguration>();

        CacheConfiguration.CacheEventListenerFactoryConfiguration cacheEventAsync = new CacheConfiguration.CacheEventListenerFactoryConfiguration();
        cacheEventAsync.setClass(EhCacheResourceEventListenerFactory.class.getName());
        // Both listener configurations carry the same properties: synchronous replication of puts,
        // updates (sent as copies) and removals.
        cacheEventAsync.setProperties("replicateAsynchronously=false, replicatePuts=true, replicateUpdates=true, replicateUpdatesViaCopy=true, replicateRemovals=true");

        CacheConfiguration.CacheEventListenerFactoryConfiguration cacheEventRMI = new CacheConfiguration.CacheEventListenerFactoryConfiguration();
        cacheEventRMI.setClass(JGroupsCacheReplicatorFactory.class.getName());
        cacheEventRMI.setProperties("replicateAsynchronously=false, replicatePuts=true, replicateUpdates=true, replicateUpdatesViaCopy=true, replicateRemovals=true");

        configurations.add(cacheEventAsync);

        // NONE, CLUSTER_CACHE and CLUSTER_SYNC all receive both factories; STANDALONE receives
        // only the local resource listener.
        if (getCacheMode() != EhCacheMode.STANDALONE) {
            configurations.add(cacheEventRMI);
        }
        // The array follows HashSet iteration order, so the two factories do not necessarily
        // appear in the order they were added.
        return configurations.toArray(new CacheConfiguration.CacheEventListenerFactoryConfiguration[0]);
    }

    @Override
    public CacheConfiguration.BootstrapCacheLoaderFactoryConfiguration getBootstrapCacheLoaderFactoryConfiguration() {
        // Only CLUSTER_SYNC gets a JGroups bootstrap loader so a starting cache can be filled from
        // peers; every other mode returns null.
        if (getCacheMode() == EhCacheMode.CLUSTER_SYNC) {
            CacheConfiguration.BootstrapCacheLoaderFactoryConfiguration bootstrapCacheLoaderFactoryConfiguration = new CacheConfiguration.BootstrapCacheLoaderFactoryConfiguration();
            bootstrapCacheLoaderFactoryConfiguration.setClass(JGroupsBootstrapCacheLoaderFactory.class.getName());
            return bootstrapCacheLoaderFactoryConfiguration;
        }
        return null;
    }
}
