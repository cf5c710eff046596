/*
 * Hands out one shared map per name, each backed by a cache in a single cache manager that is
 * created lazily. Both public methods are synchronized on the class, which also guards the static
 * manager and the name-to-map registry. Because a name is looked up in the registry first, repeat
 * calls return the same map object.
 */
package com.fr.collection.utils;

import com.fr.collection.EhcacheSharedMap;
import com.fr.collection.config.SharedCollectionCacheConfig;
import com.fr.collection.config.SharedCollectionCacheManagerConfig;
import com.fr.ehcache.EhCacheFactory;
import com.fr.ehcache.manager.FineCacheManager;
import com.fr.stable.FineSharedMap;
import com.fr.third.net.sf.ehcache.Ehcache;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字取得集群共享的Map: 集群模式下各节点同名的Map内容一致, 单机时只在本地
 */
public class FineSharedCollections {

    private static FineCacheManager manager;

    private static final Map<String, FineSharedMap> MAPS = new HashMap<String, FineSharedMap>();

    /**
     * 没有时新建, 并通知其他节点也建立
     */
    public static synchronized <K, V> FineSharedMap<K, V> namedMap(String name) {
        FineSharedMap map = MAPS.get(name);
        if (map == null) {
            Ehcache cache = getManager().addCacheIfAbsent(EhCacheFactory.toCacheConfiguration(new SharedCollectionCacheConfig(name)));
            // Here manager is the field that getManager set on the line above, so it is not null.
            map = new EhcacheSharedMap(cache, name, manager);
            MAPS.put(name, map);
        }
        return map;
    }

    /**
     * 去掉该名字的Map和它的缓存
     */
    public static synchronized void remove(String name) {
        MAPS.remove(name);
        // Before any map has been made there is no manager and nothing to remove.
        if (manager != null) {
            manager.removeCache(name);
        }
    }

    private static FineCacheManager getManager() {
        if (manager == null) {
            manager = new FineCacheManager(new SharedCollectionCacheManagerConfig());
        }
        return manager;
    }
}
