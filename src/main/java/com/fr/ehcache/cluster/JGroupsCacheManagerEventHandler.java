/*
 * Base for handlers of cache-manager-level events from other nodes. The provider calls
 * setCacheManager during init, then routes cache-added, cache-removed, and manager bootstrap
 * request and response messages to the abstract methods.
 */
package com.fr.ehcache.cluster;

import com.fr.third.net.sf.ehcache.CacheManager;

/**
 * 处理其他节点上缓存管理器的事件: 缓存的增删, 以及新节点要缓存名单的请求和回复
 */
public abstract class JGroupsCacheManagerEventHandler {

    private CacheManager cacheManager;

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    /**
     * 向某个其他节点要它的缓存名单
     */
    public abstract void sendBootstrapRequest();

    /**
     * 回复请求者本节点的缓存名单
     */
    public abstract void sendBootstrapResponse(JGroupEventMessage message);

    public abstract void handleBootstrapResponse(JGroupEventMessage message);

    public abstract void handleCacheAdded(String cacheName);

    public abstract void handleCacheRemoved(String cacheName);
}
