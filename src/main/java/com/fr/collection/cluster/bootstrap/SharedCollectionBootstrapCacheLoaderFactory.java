package com.fr.collection.cluster.bootstrap;

import com.fr.ehcache.cluster.peer.JGroupsCacheManagerPeerProvider;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.bootstrap.BootstrapCacheLoader;
import com.fr.third.net.sf.ehcache.bootstrap.BootstrapCacheLoaderFactory;

import java.util.Properties;

/**
 * 共享集合的缓存建立时, 从其他节点取来已有的条目; 单机时不做
 */
public class SharedCollectionBootstrapCacheLoaderFactory extends BootstrapCacheLoaderFactory<BootstrapCacheLoader> {

    @Override
    public BootstrapCacheLoader createBootstrapCacheLoader(Properties properties) {
        return new Loader();
    }

    private static class Loader implements BootstrapCacheLoader {

        @Override
        public void load(Ehcache cache) {
            JGroupsCacheManagerPeerProvider provider = (JGroupsCacheManagerPeerProvider) cache.getCacheManager().getCacheManagerPeerProvider("JGroups");
            if (provider != null && provider.getBootstrapManager() instanceof SharedCollectionBootstrapManager) {
                ((SharedCollectionBootstrapManager) provider.getBootstrapManager()).loadCache(cache);
            }
        }

        /**
         * 请求发出即返回, 条目随回复到来
         */
        @Override
        public boolean isAsynchronous() {
            return false;
        }

        @Override
        public Object clone() {
            return new Loader();
        }
    }
}
