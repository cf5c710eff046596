package com.fr.ehcache.cluster.peer;

import com.fr.third.net.sf.ehcache.CacheException;
import com.fr.third.net.sf.ehcache.CacheManager;
import com.fr.third.net.sf.ehcache.distribution.CacheManagerPeerProvider;
import com.fr.third.net.sf.ehcache.distribution.CacheManagerPeerProviderFactory;

import java.util.Properties;

/**
 * 集群模式下缓存管理器经JGroups找到其他节点的工厂, 属性ProtocolStackType指明所用的协议栈.
 * 单机不配置它; 集群复制缓存还没有实现, 集群模式建缓存管理器时报错.
 */
public class JGroupsCacheManagerPeerProviderFactory extends CacheManagerPeerProviderFactory {

    @Override
    public CacheManagerPeerProvider createCachePeerProvider(CacheManager cacheManager, Properties properties) {
        throw new CacheException("Cache replication over JGroups is not available: " + properties);
    }
}
