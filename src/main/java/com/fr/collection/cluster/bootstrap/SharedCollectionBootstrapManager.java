/*
 * When a shared collection's cache is created, fetches the entries of the cache with the same name
 * from one other cluster node. loadCache registers the cache and a latch under its name, sends a
 * request to a random peer and waits. handleBootstrapMessage answers requests from the local
 * cache, puts reply entries into the loading cache and releases the latch on the closing message.
 * The two maps link those calls by cache name, and they are emptied when loadCache returns.
 */
package com.fr.collection.cluster.bootstrap;

import com.fr.ehcache.cluster.JGroupEventMessage;
import com.fr.ehcache.cluster.bootstrap.BootstrapManager;
import com.fr.ehcache.cluster.peer.JGroupsCacheManagerPeerProvider;
import com.fr.log.FineLoggerFactory;
import com.fr.third.jgroups.Address;
import com.fr.third.net.sf.ehcache.Ehcache;
import com.fr.third.net.sf.ehcache.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 新建的共享集合向一个其他节点要它已有的条目
 */
public class SharedCollectionBootstrapManager implements BootstrapManager {

    /**
     * 等其他节点给完条目的最长时间
     */
    private static final long WAIT_MILLIS = 3000;

    /**
     * Set by init and read by every other method, so init must be called first.
     */
    private JGroupsCacheManagerPeerProvider provider;

    /**
     * 正在加载的缓存: 加载完才登记到管理器里, 回复的条目直接放进这里的缓存
     */
    private final Map<String, Ehcache> loading = new ConcurrentHashMap<String, Ehcache>();
    /**
     * Holds one latch per cache name, counted down when the peer's last message arrives.
     */
    private final Map<String, CountDownLatch> waiting = new ConcurrentHashMap<String, CountDownLatch>();

    @Override
    public void init(JGroupsCacheManagerPeerProvider provider) {
        this.provider = provider;
    }

    /**
     * 随机问一个其他节点, 等它给完条目(至多WAIT_MILLIS); 没有其他节点时不做
     */
    @Override
    public void loadCache(Ehcache cache) {
        List<Address> others = provider.getCachePeer().getOtherGroupMembers();
        if (others.isEmpty()) {
            return;
        }
        // Any peer may be chosen; with 3 others the index is 0 to 2.
        Address target = others.get(new Random().nextInt(others.size()));
        CountDownLatch done = new CountDownLatch(1);
        // The cache is registered before sending so that replies arriving at once find it here,
        // because the manager does not list it yet.
        loading.put(cache.getName(), cache);
        waiting.put(cache.getName(), done);
        provider.getCachePeer().send(target, Collections.singletonList(new JGroupEventMessage(JGroupEventMessage.BOOTSTRAP_REQUEST,
                provider.getCachePeer().getLocalAddress(), null, cache.getName())));
        try {
            // After the timeout the method returns anyway, and later replies fall back to the
            // manager's lookup.
            if (!done.await(WAIT_MILLIS, TimeUnit.MILLISECONDS)) {
                FineLoggerFactory.getLogger().info("Bootstrap of {} goes on in the background", cache.getName());
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; entries already received stay in the
            // cache.
            Thread.currentThread().interrupt();
        } finally {
            // Always runs, so a later load of the same name starts with clean maps.
            loading.remove(cache.getName());
            waiting.remove(cache.getName());
        }
    }

    @Override
    public void handleBootstrapMessage(JGroupEventMessage message) {
        // The loading map is checked first because a cache still being bootstrapped is not in the
        // manager yet.
        Ehcache cache = loading.get(message.getCacheName());
        if (cache == null) {
            cache = provider.getCacheManager().getEhcache(message.getCacheName());
        }
        switch (message.getEvent()) {
            case JGroupEventMessage.BOOTSTRAP_REQUEST:
                answer((Address) message.getSerializableKey(), message.getCacheName(), cache);
                break;
            case JGroupEventMessage.BOOTSTRAP_RESPONSE:
                // 已有的条目比启动时取来的新
                if (cache != null && !cache.isKeyInCache(message.getSerializableKey())) {
                    cache.put(message.getElement(), true);
                }
                break;
            // Any other event, such as the completion message that answer sends last, ends the
            // wait.
            default:
                CountDownLatch done = waiting.get(message.getCacheName());
                if (done != null) {
                    done.countDown();
                }
        }
    }

    /**
     * Sends every current entry, read with getQuiet, as its own response, followed by one
     * completion message, all in a single send. An unknown cache still gets the completion, so the
     * requester stops waiting at once.
     */
    private void answer(Address requester, String cacheName, Ehcache cache) {
        List<JGroupEventMessage> messages = new ArrayList<JGroupEventMessage>();
        if (cache != null) {
            for (Object key : cache.getKeys()) {
                Element element = cache.getQuiet(key);
                if (element != null) {
                    messages.add(new JGroupEventMessage(JGroupEventMessage.BOOTSTRAP_RESPONSE, (Serializable) key, element, cacheName));
                }
            }
        }
        messages.add(new JGroupEventMessage(JGroupEventMessage.BOOTSTRAP_COMPLETE, null, null, cacheName));
        provider.getCachePeer().send(requester, messages);
    }

    @Override
    public void dispose() {
    }
}
