/*
 * Keeps this node's shared collections in step with the cluster's cache names. A bootstrap request
 * goes on a pool thread to one randomly chosen other member, which answers with all of its cache
 * names. handleBootstrapResponse then creates a named map for each name received, and cache added
 * and removed events create or remove the matching collection. setCacheManager has to run before
 * either runnable is built, because both read the peer provider it stores and the manager's name.
 */
package com.fr.collection.cluster.bootstrap.handler;

import com.fr.collection.cluster.bootstrap.message.CacheManagerBootstrapResponseMessage;
import com.fr.collection.utils.FineSharedCollections;
import com.fr.ehcache.cluster.JGroupEventMessage;
import com.fr.ehcache.cluster.JGroupsCacheManagerEventHandler;
import com.fr.ehcache.cluster.ThreadNamingRunnable;
import com.fr.ehcache.cluster.peer.JGroupsCacheManagerPeerProvider;
import com.fr.ehcache.cluster.peer.JGroupsCachePeer;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.third.jgroups.Address;
import com.fr.third.net.sf.ehcache.CacheManager;

import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FineCacheManagerEventHandler extends JGroupsCacheManagerEventHandler {

    /**
     * Set only by setCacheManager, so it stays null after the no-argument constructor until that
     * method is called.
     */
    private JGroupsCacheManagerPeerProvider peer;
    /**
     * Sends bootstrap requests and responses off the calling thread
     */
    private ExecutorService pool = Executors.newFixedThreadPool(2);

    /**
     * Goes through the overridden setCacheManager, so peer is resolved during construction.
     */
    public FineCacheManagerEventHandler(CacheManager cacheManager) {
        this.setCacheManager(cacheManager);
    }

    public FineCacheManagerEventHandler() {
    }

    @Override
    public void sendBootstrapResponse(JGroupEventMessage message) {
        // Returns at once; the pool thread reads the requester's address from the message key and
        // sends the reply.
        pool.submit(new CacheManagerBootstrapResponseRunnable(message));
    }

    @Override
    public void handleBootstrapResponse(JGroupEventMessage message) {
        // For a response, the key holds the payload rather than an address, because the response
        // runnable packs a CacheManagerBootstrapResponseMessage under type 17.
        CacheManagerBootstrapResponseMessage msg = (CacheManagerBootstrapResponseMessage) message.getSerializableKey();
        FineLoggerFactory.getLogger().debug("CacheManager bootstrap response from {}", msg.getSourceFrom());
        String[] cacheNames = msg.getCacheNames();
        // A null or empty name array, for example from a responder with no caches, creates
        // nothing.
        if (!ArrayUtils.isEmpty(cacheNames)) {
            for (String cacheName : cacheNames) {
                FineLoggerFactory.getLogger().info("Cache will be created by received cache name: {}", cacheName);
                // The return value is dropped; the call is made so that a collection under this
                // name exists locally.
                FineSharedCollections.namedMap(cacheName);
            }

        }
    }

    @Override
    public void sendBootstrapRequest() {
        pool.submit(new CacheManagerBootstrapRequestRunnable());
    }

    @Override
    public void handleCacheAdded(String cacheName) {
        // Uses the same call as the bootstrap response, so a cache added on a peer gets a matching
        // local collection.
        FineSharedCollections.namedMap(cacheName);
    }

    /**
     * Removes the shared collection belonging to a cache that was removed.
     *
     * @param cacheName The name of the cache that was removed.
     */
    @Override
    public void handleCacheRemoved(String cacheName) {
        FineSharedCollections.remove(cacheName);
    }

    @Override
    public void setCacheManager(CacheManager cacheManager) {
        super.setCacheManager(cacheManager);
        // The cast relies on the "JGroups" provider being the
        // JGroupsCacheManagerPeerProviderFactory product configured in
        // SharedCollectionCacheManagerConfig.
        peer = (JGroupsCacheManagerPeerProvider) getCacheManager().getCacheManagerPeerProvider("JGroups");
    }

    /**
     * Manages bootstrapping the Cluster CacheManager.
     * <p/>
     * It retrieves the list of other group members and sends a unicast request for all the cache names
     * to one of them, chosen at random.
     * The response is handled in handleBootstrapResponse, which creates a shared collection for each received name.
     */
    private class CacheManagerBootstrapRequestRunnable extends ThreadNamingRunnable {

        CacheManagerBootstrapRequestRunnable() {
            // Builds the thread name from the manager's name, so getCacheManager must already be
            // set.
            super("" + " CacheManager Bootstrap Request for " + getCacheManager().getName() + "\n");
        }

        @Override
        public void runInternal() {
            JGroupsCachePeer jGroupsCachePeer = peer.getCachePeer();
            List<Address> addresses = jGroupsCachePeer.getOtherGroupMembers();
            // On a lone node, or when the list is null, bootstrap ends without sending anything.
            if (addresses == null || addresses.size() == 0) {
                FineLoggerFactory.getLogger().debug("There are no other nodes in the cluster for "
                        + "this node to bootstrap CacheManager from");
                return;
            }

            Address localAddress = jGroupsCachePeer.getLocalAddress();
            FineLoggerFactory.getLogger().debug("Loading cache names with local address {} " +
                    "from peers: {}", localAddress, addresses);
            Random rand = new Random();
            // With three other members the index is 0, 1 or 2, and only that one member is asked.
            int randomIndex = rand.nextInt(addresses.size());
            // The request carries type 16 with localAddress as its key, and the responder reads
            // that key back as the reply address.
            Address targetAddress = addresses.remove(randomIndex);
            // 16: CacheManager bootstrap request
            jGroupsCachePeer.send(targetAddress, Collections.singletonList(new JGroupEventMessage(16,
                    localAddress, null, null)));
        }
    }

    private class CacheManagerBootstrapResponseRunnable extends ThreadNamingRunnable {

        private final JGroupEventMessage message;

        CacheManagerBootstrapResponseRunnable(JGroupEventMessage message) {
            super("" + " CacheManager Bootstrap response for" + getCacheManager().getName() + "\n");
            this.message = message;
        }

        @Override
        public void runInternal() {
            // This key is the requester's address, placed there by the request runnable.
            Address address = (Address) message.getSerializableKey();
            String[] cacheNames = getCacheManager().getCacheNames();
            FineLoggerFactory.getLogger()
                    .info("Cache names will be send to {} from peers: {}", address, peer.getCachePeer().getLocalAddress());
            CacheManagerBootstrapResponseMessage responseMessage =
                    new CacheManagerBootstrapResponseMessage(peer.getCachePeer().getLocalAddress(), cacheNames);
            // 17: CacheManager bootstrap response
            JGroupEventMessage jGroupEventMessage =
                    new JGroupEventMessage(17, responseMessage, null, null);
            // The reply is unicast to the requester only, not broadcast.
            peer.getCachePeer().send(address, Collections.singletonList(jGroupEventMessage));
        }
    }

}
