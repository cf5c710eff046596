/*
 * Serializable record of one cache event sent between nodes: an event code, the affected key, the
 * element for puts and the cache name. The provider dispatches on the code. Bootstrap codes go to
 * the bootstrap manager; cache-added, cache-removed and manager bootstrap codes go to the event
 * handler; every other code is applied to a local cache.
 */
package com.fr.ehcache.cluster;

import com.fr.third.net.sf.ehcache.Element;

import java.io.Serializable;

/**
 * 经JGroups在节点间传递的缓存事件
 */
public class JGroupEventMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int PUT = 0;
    public static final int REMOVE = 1;
    public static final int REMOVE_ALL = 3;
    public static final int BOOTSTRAP_REQUEST = 10;
    public static final int BOOTSTRAP_COMPLETE = 11;
    public static final int BOOTSTRAP_RESPONSE = 12;
    public static final int CACHE_ADDED = 14;
    public static final int CACHE_REMOVED = 15;
    public static final int CACHE_MANAGER_BOOTSTRAP_REQUEST = 16;
    public static final int CACHE_MANAGER_BOOTSTRAP_RESPONSE = 17;

    /**
     * key and element may be null: removals carry no element, and remove-all carries neither.
     */
    private final int event;
    private final Serializable key;
    private final Element element;
    private final String cacheName;

    public JGroupEventMessage(int event, Serializable key, Element element, String cacheName) {
        this.event = event;
        this.key = key;
        this.element = element;
        this.cacheName = cacheName;
    }

    public int getEvent() {
        return event;
    }

    public Serializable getSerializableKey() {
        return key;
    }

    public Element getElement() {
        return element;
    }

    public String getCacheName() {
        return cacheName;
    }

    @Override
    public String toString() {
        return "JGroupEventMessage [event=" + event + ", cacheName=" + cacheName + ", key=" + key + "]";
    }
}
