/*
 * Keeps key-value elements in a MemoryStore that is sized and configured once from a
 * CacheConfiguration, and tells registered CacheEventAdapter listeners when elements leave. put
 * and remove report the element they displace. getObject checks the idle and live times on every
 * read and drops an expired element before reporting it. dispose lets the listeners act before the
 * store is emptied.
 */
package com.fr.cache;

import com.fr.third.net.sf.ehcache.store.MemoryStoreEvictionPolicy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A cache in memory with the size, eviction policy and times of a {@link CacheConfiguration},
 * read when the cache is made. Expired elements are dropped when they are read.
 */
public class FRCache {

    private final long timeToIdleSeconds;
    private final long timeToLiveSeconds;
    private final MemoryStore store;
    private final NotificationService notificationService = new NotificationService();

    public FRCache(CacheConfiguration configuration) {
        timeToIdleSeconds = configuration.getTimeToIdleSeconds();
        timeToLiveSeconds = configuration.getTimeToLiveSeconds();
        // The second argument is false only for the FIFO policy and true for every other policy.
        store = new MemoryStore(configuration.getMaxElementsInMemory(),
                !MemoryStoreEvictionPolicy.FIFO.equals(configuration.getMemoryStoreEvictionPolicy()));
    }

    /**
     * @return the value under the key, null when there is none or it expired
     */
    public Object getObject(Object key) {
        Unity element = store.get(key);
        if (element == null) {
            return null;
        }
        if (element.isExpired(timeToIdleSeconds, timeToLiveSeconds)) {
            // Listeners hear of the expiry only when the element removed under the key is the same
            // one that was just read.
            if (store.remove(key) == element) {
                for (CacheEventAdapter listener : notificationService.listeners) {
                    listener.notifyElementExpired(this, element);
                }
            }
            // An expired element reads as null, the same as a missing key.
            return null;
        }
        // Only a live hit touches the element before its value is returned; an expired element is
        // never touched.
        element.touch();
        return element.getObjectValue();
    }

    public void put(Object key, Object value) {
        // The element that store.put returns, null when there is none, is reported as removed; for
        // example, the old element is reported when a key is replaced.
        notifyRemoved(store.put(new Unity(key, value)));
    }

    public void remove(Object key) {
        notifyRemoved(store.remove(key));
    }

    private void notifyRemoved(Unity element) {
        // Null means nothing left the store, so no listener is called.
        if (element != null) {
            for (CacheEventAdapter listener : notificationService.listeners) {
                listener.notifyElementRemoved(this, element);
            }
        }
    }

    public MemoryStore getStore() {
        return store;
    }

    public NotificationService getCacheEventNotificationService() {
        return notificationService;
    }

    /**
     * Lets the listeners dispose the elements, then empties the store.
     */
    public void dispose() {
        // The listeners run before removeAll, so they can still reach the elements; removeAll
        // sends no removed events from here.
        for (CacheEventAdapter listener : notificationService.listeners) {
            listener.dispose();
        }
        store.removeAll();
    }

    /**
     * The listeners of a cache.
     */
    public static class NotificationService {

        /**
         * Copy-on-write lets listeners be registered while another thread loops over them, with
         * each loop seeing a snapshot; the same listener registered twice is called twice.
         */
        private final List<CacheEventAdapter> listeners = new CopyOnWriteArrayList<CacheEventAdapter>();

        public void registerListener(CacheEventAdapter listener) {
            listeners.add(listener);
        }
    }
}
