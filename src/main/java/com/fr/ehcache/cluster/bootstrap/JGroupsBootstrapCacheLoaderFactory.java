/*
 * Ehcache creates a Loader from this factory and calls load when a cache starts. The loader finds
 * the JGroups peer provider through the cache's manager and hands the cache to that provider's
 * bootstrap manager. The properties passed to the factory are ignored.
 */
package com.fr.ehcache.cluster.bootstrap;

import com.fr.ehcache.cluster.peer.JGroupsCacheManagerPeerProvider;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.bootstrap.BootstrapCacheLoader;
import com.fr.third.net.sf.ehcache.bootstrap.BootstrapCacheLoaderFactory;

import java.util.Properties;

/**
 * 缓存建立时, 经对等节点提供者的启动管理器从其他节点取来条目; 没有提供者(单机)时不做
 */
public class JGroupsBootstrapCacheLoaderFactory extends BootstrapCacheLoaderFactory<BootstrapCacheLoader> {

    @Override
    public BootstrapCacheLoader createBootstrapCacheLoader(Properties properties) {
        return new Loader();
    }

    private static class Loader implements BootstrapCacheLoader {

        @Override
        public void load(Ehcache cache) {
            // The lookup uses the same "JGroups" scheme name that the provider's getScheme
            // returns.
            JGroupsCacheManagerPeerProvider provider = (JGroupsCacheManagerPeerProvider) cache.getCacheManager().getCacheManagerPeerProvider("JGroups");
            if (provider != null && provider.getBootstrapManager() != null) {
                provider.getBootstrapManager().loadCache(cache);
            }
        }

        /**
         * 启动管理器自己决定等多久
         */
        @Override
        public boolean isAsynchronous() {
            return false;
        }

        @Override
        public Object clone() {
            // A fresh Loader serves as the clone because a Loader holds no state.
            return new Loader();
        }
    }
}
