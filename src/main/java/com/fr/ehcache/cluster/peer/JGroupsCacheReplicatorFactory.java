/*
 * Creates a JGroupsCacheReplicator from listener properties, reading each of the four flags
 * through Ehcache's PropertyUtil.
 */
package com.fr.ehcache.cluster.peer;

import com.fr.third.net.sf.ehcache.event.CacheEventListener;
import com.fr.third.net.sf.ehcache.event.CacheEventListenerFactory;
import com.fr.third.net.sf.ehcache.util.PropertyUtil;

import java.util.Properties;

/**
 * 集群模式下把缓存的改动经JGroups复制到其他节点的监听器工厂.
 * 属性replicatePuts, replicateUpdates, replicateUpdatesViaCopy, replicateRemovals默认为true.
 */
public class JGroupsCacheReplicatorFactory extends CacheEventListenerFactory {

    @Override
    public CacheEventListener createCacheEventListener(Properties properties) {
        return new JGroupsCacheReplicator(extract(properties, "replicatePuts"), extract(properties, "replicateUpdates"),
                extract(properties, "replicateUpdatesViaCopy"), extract(properties, "replicateRemovals"));
    }

    private static boolean extract(Properties properties, String name) {
        String value = PropertyUtil.extractAndLogProperty(name, properties);
        // An absent property counts as true, while a present one is parsed, so "false" turns that
        // kind of replication off.
        return value == null || PropertyUtil.parseBoolean(value);
    }
}
