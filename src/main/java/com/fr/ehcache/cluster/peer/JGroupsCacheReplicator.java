/*
 * Ehcache listener that turns local puts, updates and removals into JGroupEventMessages and sends
 * them through the JGroups peer provider of the cache's manager. Four flags fixed at construction
 * choose what is replicated, and expiry and eviction are never sent. The receiving provider
 * applies PUT, REMOVE and REMOVE_ALL to its own copy of the cache with replication suppressed, so
 * changes do not bounce back. After dispose the replicator sends nothing.
 */
package com.fr.ehcache.cluster.peer;

import com.fr.ehcache.cluster.JGroupEventMessage;
import com.fr.log.FineLoggerFactory;
import com.fr.third.net.sf.ehcache.CacheException;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.Element;
import com.fr.third.net.sf.ehcache.distribution.CachePeer;
import com.fr.third.net.sf.ehcache.distribution.CacheReplicator;

import java.util.Collections;
import java.util.List;

/**
 * 把本节点缓存的改动经JGroups发给其他节点; 对方以不再复制的方式落下这些改动
 */
public class JGroupsCacheReplicator implements CacheReplicator {

    private final boolean replicatePuts;
    private final boolean replicateUpdates;
    private final boolean replicateUpdatesViaCopy;
    private final boolean replicateRemovals;
    /**
     * Volatile, so a dispose on one thread stops sends on the others.
     */
    private volatile boolean alive = true;

    public JGroupsCacheReplicator(boolean replicatePuts, boolean replicateUpdates, boolean replicateUpdatesViaCopy, boolean replicateRemovals) {
        this.replicatePuts = replicatePuts;
        this.replicateUpdates = replicateUpdates;
        this.replicateUpdatesViaCopy = replicateUpdatesViaCopy;
        this.replicateRemovals = replicateRemovals;
    }

    @Override
    public void notifyElementPut(Ehcache cache, Element element) throws CacheException {
        if (replicatePuts) {
            // Keys must be Serializable to be replicated, as the cast requires.
            send(cache, new JGroupEventMessage(JGroupEventMessage.PUT, (java.io.Serializable) element.getObjectKey(), element, cache.getName()));
        }
    }

    /**
     * 按复制副本或让对方删掉旧值
     */
    @Override
    public void notifyElementUpdated(Ehcache cache, Element element) throws CacheException {
        if (!replicateUpdates) {
            return;
        }
        // Updating key k to v2 sends PUT(k, v2) when copying and REMOVE(k) otherwise.
        if (replicateUpdatesViaCopy) {
            send(cache, new JGroupEventMessage(JGroupEventMessage.PUT, (java.io.Serializable) element.getObjectKey(), element, cache.getName()));
        } else {
            send(cache, new JGroupEventMessage(JGroupEventMessage.REMOVE, (java.io.Serializable) element.getObjectKey(), null, cache.getName()));
        }
    }

    @Override
    public void notifyElementRemoved(Ehcache cache, Element element) throws CacheException {
        if (replicateRemovals) {
            send(cache, new JGroupEventMessage(JGroupEventMessage.REMOVE, (java.io.Serializable) element.getObjectKey(), null, cache.getName()));
        }
    }

    @Override
    public void notifyRemoveAll(Ehcache cache) {
        // Clearing a cache falls under the removals flag too and sends one REMOVE_ALL with no key
        // and no element.
        if (replicateRemovals) {
            send(cache, new JGroupEventMessage(JGroupEventMessage.REMOVE_ALL, null, null, cache.getName()));
        }
    }

    /**
     * 过期和逐出各节点自己处理
     */
    @Override
    public void notifyElementExpired(Ehcache cache, Element element) {
    }

    @Override
    public void notifyElementEvicted(Ehcache cache, Element element) {
    }

    private void send(Ehcache cache, JGroupEventMessage message) {
        // A disposed replicator, or a cache detached from its manager, sends nothing.
        if (!alive || cache.getCacheManager() == null) {
            return;
        }
        // The provider is looked up on every send, so a missing provider (single node) or an
        // unconnected one simply yields no peers.
        JGroupsCacheManagerPeerProvider provider = (JGroupsCacheManagerPeerProvider) cache.getCacheManager().getCacheManagerPeerProvider("JGroups");
        if (provider == null) {
            return;
        }
        List<CachePeer> peers = provider.listRemoteCachePeers(cache);
        // Each peer is tried separately and its errors are only logged, so a failed send never
        // reaches the code that changed the cache.
        for (CachePeer peer : peers) {
            try {
                peer.send(Collections.singletonList(message));
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("Failed to replicate " + message, e);
            }
        }
    }

    @Override
    public boolean isReplicateUpdatesViaCopy() {
        return replicateUpdatesViaCopy;
    }

    @Override
    public boolean notAlive() {
        return !alive;
    }

    @Override
    public boolean alive() {
        return alive;
    }

    @Override
    public void dispose() {
        alive = false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A clone starts alive with the same four flags, even when this replicator has been
        // disposed.
        return new JGroupsCacheReplicator(replicatePuts, replicateUpdates, replicateUpdatesViaCopy, replicateRemovals);
    }
}
