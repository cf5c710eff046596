/*
 * Contract for bootstrapping a cache's contents. init receives the peer provider once its channel
 * is connected, the loader factory calls loadCache, and the provider forwards bootstrap messages
 * and calls dispose on shutdown.
 */
package com.fr.ehcache.cluster.bootstrap;

import com.fr.ehcache.cluster.JGroupEventMessage;
import com.fr.ehcache.cluster.peer.JGroupsCacheManagerPeerProvider;
import com.fr.third.net.sf.ehcache.Ehcache;

/**
 * 新加入的节点从其他节点取得缓存内容; 由对等节点提供者按属性BootstrapManagerProvider给出的类名建立
 */
public interface BootstrapManager {

    void init(JGroupsCacheManagerPeerProvider provider);

    /**
     * 缓存建立时从其他节点取来条目
     */
    void loadCache(Ehcache cache);

    /**
     * 处理请求, 回复和结束的消息
     */
    void handleBootstrapMessage(JGroupEventMessage message);

    void dispose();
}
