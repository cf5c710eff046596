/*
 * Connects a cache manager to other nodes over one JGroups channel and dispatches what arrives.
 * init builds and connects the channel, wraps it in the JGroupsCachePeer that replicators send
 * through, and then prepares the optional event handler and bootstrap manager. Incoming batches
 * are split by event code: bootstrap traffic goes to the bootstrap manager, and manager bootstrap
 * requests are answered on the receive thread. Cache-added, cache-removed and manager bootstrap
 * responses run on one background thread. Entry changes are applied to the local cache without
 * being replicated again. dispose shuts these down.
 */
package com.fr.ehcache.cluster.peer;

import com.fr.cluster.engine.core.jchannel.JChannelFactory;
import com.fr.cluster.engine.core.jchannel.ProtocolStackType;
import com.fr.ehcache.cluster.JGroupEventMessage;
import com.fr.ehcache.cluster.JGroupsCacheManagerEventHandler;
import com.fr.ehcache.cluster.bootstrap.BootstrapManager;
import com.fr.log.FineLoggerFactory;
import com.fr.third.jgroups.JChannel;
import com.fr.third.jgroups.Message;
import com.fr.third.jgroups.ReceiverAdapter;
import com.fr.third.net.sf.ehcache.CacheException;
import com.fr.third.net.sf.ehcache.CacheManager;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.distribution.CacheManagerPeerProvider;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 缓存管理器经一条JGroups通道(按协议栈类型建立)与其他节点上的同名管理器交换缓存事件
 */
public class JGroupsCacheManagerPeerProvider implements CacheManagerPeerProvider {

    /**
     * Must match the literal "JGroups" that the replicator and the bootstrap loader pass to
     * getCacheManagerPeerProvider.
     */
    private static final String SCHEME = "JGroups";

    private final CacheManager cacheManager;
    private final ProtocolStackType type;
    private final JGroupsCacheManagerEventHandler eventHandler;
    private final BootstrapManager bootstrapManager;
    /**
     * channel and cachePeer stay null until init succeeds; listRemoteCachePeers and dispose check
     * for that.
     */
    private JChannel channel;
    private JGroupsCachePeer cachePeer;
    /**
     * 建立缓存要从其他节点取条目, 不能占着收消息的线程等
     */
    private final ExecutorService cacheEvents = Executors.newSingleThreadExecutor();

    public JGroupsCacheManagerPeerProvider(CacheManager cacheManager, ProtocolStackType type,
                                           JGroupsCacheManagerEventHandler eventHandler, BootstrapManager bootstrapManager) {
        this.cacheManager = cacheManager;
        this.type = type;
        this.eventHandler = eventHandler;
        this.bootstrapManager = bootstrapManager;
    }

    @Override
    public void init() {
        channel = JChannelFactory.build(type);
        // Own messages are discarded, so a node never reapplies the changes it broadcast itself.
        channel.setDiscardOwnMessages(true);
        channel.setReceiver(new ReceiverAdapter() {
            @Override
            public void receive(Message msg) {
                // Every payload is expected to be a List of JGroupEventMessage, as
                // JGroupsCachePeer sends them.
                handle((List<JGroupEventMessage>) msg.getObject());
            }
        });
        try {
            // The cluster name is the protocol stack type's name, so only managers using the same
            // type find each other.
            channel.connect(type.getName());
        } catch (Exception e) {
            // A connection failure surfaces as CacheException and leaves cachePeer unset.
            throw new CacheException("Failed to connect the " + type + " channel", e);
        }
        // The peer exists only after a successful connect, so replicators send nothing before
        // that.
        cachePeer = new JGroupsCachePeer(channel);
        // 提供者此时已登记在管理器里, 事件处理者由此找到它
        if (eventHandler != null) {
            eventHandler.setCacheManager(cacheManager);
        }
        if (bootstrapManager != null) {
            bootstrapManager.init(this);
        }
    }

    /**
     * Each message is handled separately and its failure is only logged, so one bad message does
     * not stop the rest of the batch.
     */
    private void handle(List<JGroupEventMessage> messages) {
        for (JGroupEventMessage message : messages) {
            try {
                handle(message);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("Failed to handle " + message, e);
            }
        }
    }

    private void handle(final JGroupEventMessage message) {
        switch (message.getEvent()) {
            case JGroupEventMessage.BOOTSTRAP_REQUEST:
            case JGroupEventMessage.BOOTSTRAP_RESPONSE:
            case JGroupEventMessage.BOOTSTRAP_COMPLETE:
                if (bootstrapManager != null) {
                    bootstrapManager.handleBootstrapMessage(message);
                }
                return;
            // Requests are answered right here on the receive thread, unlike the responses, which
            // are queued.
            case JGroupEventMessage.CACHE_MANAGER_BOOTSTRAP_REQUEST:
                if (eventHandler != null) {
                    eventHandler.sendBootstrapResponse(message);
                }
                return;
            case JGroupEventMessage.CACHE_ADDED:
            case JGroupEventMessage.CACHE_REMOVED:
            case JGroupEventMessage.CACHE_MANAGER_BOOTSTRAP_RESPONSE:
                if (eventHandler != null) {
                    // Queued rather than run inline, for the reason given on cacheEvents; with no
                    // handler these events are dropped.
                    cacheEvents.submit(new Runnable() {
                        @Override
                        public void run() {
                            handleCacheManagerEvent(message);
                        }
                    });
                }
                return;
            // Every other code, including PUT, REMOVE and REMOVE_ALL, is treated as an entry
            // change.
            default:
                handleCacheEvent(message);
        }
    }

    private void handleCacheManagerEvent(JGroupEventMessage message) {
        switch (message.getEvent()) {
            case JGroupEventMessage.CACHE_ADDED:
                eventHandler.handleCacheAdded(message.getCacheName());
                break;
            case JGroupEventMessage.CACHE_REMOVED:
                eventHandler.handleCacheRemoved(message.getCacheName());
                break;
            default:
                // Only CACHE_MANAGER_BOOTSTRAP_RESPONSE reaches this branch, since handle queues
                // just three codes.
                eventHandler.handleBootstrapResponse(message);
        }
    }

    /**
     * 改动只落在本节点, 不再复制出去
     */
    private void handleCacheEvent(JGroupEventMessage message) {
        // Messages for caches this node does not have are dropped with a debug log.
        Ehcache cache = cacheManager.getEhcache(message.getCacheName());
        if (cache == null) {
            FineLoggerFactory.getLogger().debug("Cache {} is not on this node, {} ignored", message.getCacheName(), message);
            return;
        }
        switch (message.getEvent()) {
            case JGroupEventMessage.PUT:
                cache.put(message.getElement(), true);
                break;
            case JGroupEventMessage.REMOVE:
                cache.remove(message.getSerializableKey(), true);
                break;
            case JGroupEventMessage.REMOVE_ALL:
                cache.removeAll(true);
                break;
            // Bootstrap and manager codes never reach this switch, so only unknown codes are
            // logged here.
            default:
                FineLoggerFactory.getLogger().error("Unknown cache event " + message);
        }
    }

    public JGroupsCachePeer getCachePeer() {
        return cachePeer;
    }

    public JGroupsCacheManagerEventHandler getCacheManagerEventHandler() {
        return eventHandler;
    }

    public BootstrapManager getBootstrapManager() {
        return bootstrapManager;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    /**
     * 一个对等方代表所有其他节点
     */
    @Override
    public List listRemoteCachePeers(Ehcache cache) {
        // Before init, or after a failed connect, there is no peer, so replication has nowhere to
        // send.
        if (cachePeer == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(cachePeer);
    }

    /**
     * Peers come from the channel's membership, so explicit registration does nothing.
     */
    @Override
    public void registerPeer(String rmiUrl) {
    }

    @Override
    public void unregisterPeer(String rmiUrl) {
    }

    @Override
    public void dispose() {
        // The bootstrap manager is disposed first, while the channel is still open; then the
        // executor stops taking new work and the channel closes.
        if (bootstrapManager != null) {
            bootstrapManager.dispose();
        }
        cacheEvents.shutdown();
        if (channel != null) {
            channel.close();
        }
    }

    @Override
    public long getTimeForClusterToForm() {
        // Returns 0, so nothing waits for the cluster to form.
        return 0;
    }

    @Override
    public String getScheme() {
        return SCHEME;
    }
}
