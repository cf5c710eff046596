package com.fr.ehcache.cluster.peer;

import com.fr.third.net.sf.ehcache.CacheException;
import com.fr.third.net.sf.ehcache.event.CacheEventListener;
import com.fr.third.net.sf.ehcache.event.CacheEventListenerFactory;

import java.util.Properties;

/**
 * 集群模式下把缓存的改动经JGroups复制到其他节点的监听器工厂.
 * 单机不配置它; 集群复制缓存还没有实现, 集群模式建缓存时报错.
 */
public class JGroupsCacheReplicatorFactory extends CacheEventListenerFactory {

    @Override
    public CacheEventListener createCacheEventListener(Properties properties) {
        throw new CacheException("Cache replication over JGroups is not available: " + properties);
    }
}
