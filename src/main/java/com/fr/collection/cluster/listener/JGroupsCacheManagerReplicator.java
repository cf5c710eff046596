package com.fr.collection.cluster.listener;

import com.fr.ehcache.cluster.JGroupEventMessage;
import com.fr.ehcache.cluster.peer.JGroupsCacheManagerPeerProvider;
import com.fr.log.FineLoggerFactory;
import com.fr.third.net.sf.ehcache.CacheException;
import com.fr.third.net.sf.ehcache.CacheManager;
import com.fr.third.net.sf.ehcache.Status;
import com.fr.third.net.sf.ehcache.distribution.CachePeer;
import com.fr.third.net.sf.ehcache.event.CacheManagerEventListener;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;

/**
 * 监听CacheManager的初始化 开始Bootstrap的过程需要的信息是BootstrapManager要的东西
 */

public class JGroupsCacheManagerReplicator implements CacheManagerEventListener {
    private CacheManager cacheManager;

    public JGroupsCacheManagerReplicator(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    /**
     * Launches the bootstrap process through the peer provider's CacheManager event handler, if there is one.
     *
     * @throws CacheException
     */
    @Override
    public void init() throws CacheException {
        FineLoggerFactory.getLogger().info("CacheManager " + cacheManager.getName() + " is initialized, now bootstrap it!");
        // Both this listener and the JGroups provider are configured only in cluster mode, so the
        // provider is expected to exist here.
        JGroupsCacheManagerPeerProvider peerProvider =
                (JGroupsCacheManagerPeerProvider) this.cacheManager.getCacheManagerPeerProvider("JGroups");

        //在FineCacheManagerEventHandler中处理
        if (peerProvider.getCacheManagerEventHandler() != null) {
            peerProvider.getCacheManagerEventHandler().sendBootstrapRequest();
        }

    }

    /**
     * Delegates to the CacheManager
     *
     * @return The CacheManager status
     */
    @Override
    public Status getStatus() {
        return cacheManager.getStatus();
    }

    /**
     * Just sets the reference to the cacheManager to null.
     *
     * @throws CacheException
     */
    @Override
    public void dispose() throws CacheException {
        // After dispose, every other method dereferences the null manager; none may be called
        // afterwards.
        cacheManager = null;
    }

    /**
     * creates a new cache added message and sends it to every remote cache peer
     */
    @Override
    public void notifyCacheAdded(String cacheName) {
        FineLoggerFactory.getLogger().debug("Cache {} added", cacheName);
        // 14: cache added
        JGroupEventMessage message = new JGroupEventMessage(14, null, null, cacheName);
        sendNotification(message);
    }

    /**
     * creates a new cache removed message and sends it to every remote cache peer
     */
    @Override
    public void notifyCacheRemoved(String cacheName) {
        FineLoggerFactory.getLogger().debug("Cache {} removed", cacheName);
        // 15: cache removed
        JGroupEventMessage message = new JGroupEventMessage(15, null, null, cacheName);
        sendNotification(message);
    }

    private List<CachePeer> listRemoteCachePeers() {
        JGroupsCacheManagerPeerProvider peerProvider =
                (JGroupsCacheManagerPeerProvider) cacheManager.getCacheManagerPeerProvider("JGroups");
        return peerProvider.listRemoteCachePeers(null);
    }

    /**
     * Sends to each peer separately, each time as a one-element list.
     */
    private void sendNotification(JGroupEventMessage sendMessage) {
        List<CachePeer> cachePeers = listRemoteCachePeers();

        // With no remote peers, nothing is sent.
        for (CachePeer cachePeer : cachePeers) {
            try {
                cachePeer.send(Collections.singletonList(sendMessage));
            } catch (RemoteException e) {
                FineLoggerFactory.getLogger().error("Failed to send cache message '" + sendMessage + "' to peer '" + cachePeer + "'", e);
            }
        }
    }

}
