/*
 * Brings a joining node's sub repository in line with one peer under cluster sync. loadCache sends
 * a BOOTSTRAP_REQUEST carrying this node's MD5 map to one randomly chosen member. On the peer,
 * handleBootstrapMessage passes the request to answer, which replies with one BOOTSTRAP_RESPONSE
 * per resource to put, update or remove, followed by BOOTSTRAP_COMPLETE. The requester applies
 * each response and sets the sync status to INITIATED on any other event type, and the completion
 * message is one of those.
 */
package com.fr.io.sync.ehcache.bootstrap;

import com.fr.ehcache.cluster.JGroupEventMessage;
import com.fr.ehcache.cluster.bootstrap.BootstrapManager;
import com.fr.ehcache.cluster.bootstrap.BootstrapSyncType;
import com.fr.ehcache.cluster.peer.JGroupsCacheManagerPeerProvider;
import com.fr.io.sync.context.ResourceSyncContext;
import com.fr.io.sync.repository.element.ResourceElement;
import com.fr.io.sync.utils.SyncCacheUtils;
import com.fr.third.jgroups.Address;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 文件同步(CLUSTER_SYNC)时新加入的节点与一个其他节点对齐原始仓库：
 * 发出本节点各资源的MD5，对方回复本节点缺少或过时的资源以及多出的资源，全部处理完后缓存层才可用
 */
public class JGroupsBootstrapManager implements BootstrapManager {

    /**
     * Set by init; loadCache and handleBootstrapMessage dereference it, so init must come first.
     */
    private JGroupsCacheManagerPeerProvider provider;

    @Override
    public void init(JGroupsCacheManagerPeerProvider provider) {
        this.provider = provider;
    }

    /**
     * 没有其他节点时直接可用
     */
    @Override
    public void loadCache(Ehcache cache) {
        List<Address> others = provider.getCachePeer().getOtherGroupMembers();
        if (others.isEmpty()) {
            ResourceSyncContext.setStatus(ResourceSyncContext.Status.INITIATED);
            return;
        }
        // Only this one member is asked; the other members are never consulted.
        Address target = others.get(new Random().nextInt(others.size()));
        // Copied into a HashMap so that the message carries a serializable map separate from the
        // assistant's own.
        HashMap<String, String> md5 = new HashMap<String, String>(ResourceSyncContext.getMd5Assistant().getSubResourceMD5Map());
        // The requester's own address travels in the key slot, and answer reads it back as the
        // reply target.
        provider.getCachePeer().send(target, Collections.singletonList(new JGroupEventMessage(JGroupEventMessage.BOOTSTRAP_REQUEST,
                provider.getCachePeer().getLocalAddress(), new Element(cache.getName(), md5), cache.getName())));
    }

    @Override
    public void handleBootstrapMessage(JGroupEventMessage message) {
        Ehcache cache = provider.getCacheManager().getEhcache(message.getCacheName());
        switch (message.getEvent()) {
            case JGroupEventMessage.BOOTSTRAP_REQUEST:
                // Unpacks what loadCache packed: the key is the requester's address and the
                // element value is its MD5 map.
                answer((Address) message.getSerializableKey(), (Map<String, String>) message.getElement().getObjectValue(), message.getCacheName());
                break;
            case JGroupEventMessage.BOOTSTRAP_RESPONSE:
                // A null element marks a resource the peer does not hold, so it is deleted locally
                // and its MD5 entry is dropped.
                if (message.getElement() != null) {
                    // written to this node's repository by the cache's listener
                    cache.put(message.getElement(), true);
                } else {
                    String key = (String) message.getSerializableKey();
                    // The key is a cache key and is converted to a repository path before
                    // deleting.
                    ResourceSyncContext.getSub().delete(SyncCacheUtils.keyToPath(key));
                    ResourceSyncContext.getMd5Assistant().remove(key);
                }
                break;
            default:
                // Any other event, BOOTSTRAP_COMPLETE included, marks this node as initiated.
                ResourceSyncContext.setStatus(ResourceSyncContext.Status.INITIATED);
        }
    }

    private void answer(Address requester, Map<String, String> remote, String cacheName) {
        List<JGroupEventMessage> messages = new ArrayList<JGroupEventMessage>();
        // getSyncResourceList compares the requester's MD5 map with this node's and labels each
        // key that differs.
        for (Map.Entry<String, BootstrapSyncType> entry : ResourceSyncContext.getMd5Assistant().getSyncResourceList(remote).entrySet()) {
            String path = SyncCacheUtils.keyToPath(entry.getKey());
            // PUT and UPDATE both send the full content read from this node's sub repository.
            if (entry.getValue() == BootstrapSyncType.UPDATE || entry.getValue() == BootstrapSyncType.PUT) {
                messages.add(new JGroupEventMessage(JGroupEventMessage.BOOTSTRAP_RESPONSE, entry.getKey(),
                        ResourceElement.create(path, ResourceSyncContext.getSub().readFully(path)), cacheName));
            } else if (entry.getValue() == BootstrapSyncType.REMOVE) {
                // REMOVE sends a null element, which the requester treats as a delete; other sync
                // types produce no message.
                messages.add(new JGroupEventMessage(JGroupEventMessage.BOOTSTRAP_RESPONSE, entry.getKey(), null, cacheName));
            }
        }
        // Completion is appended last and everything goes out in a single send, so it follows all
        // resources in the same batch.
        messages.add(new JGroupEventMessage(JGroupEventMessage.BOOTSTRAP_COMPLETE, null, null, cacheName));
        provider.getCachePeer().send(requester, messages);
    }

    /**
     * Nothing to release; the manager holds only the provider reference.
     */
    @Override
    public void dispose() {
    }
}
