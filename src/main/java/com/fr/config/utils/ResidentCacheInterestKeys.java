/*
 * Keeps a process-wide set of resident holder prefixes, each stored with a trailing dot, and a
 * per-thread list of change events. truncateMessage maps a written id to its holder and key, and
 * the add methods append events to this thread's list. mergeEvents collapses the list, and clear
 * must be called once the events are handled, or they carry over to the thread's next use.
 */
package com.fr.config.utils;

import com.fr.config.holder.ResidentCacheEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 常驻 holder 的 id，以及当前事务里它们的变化
 */
public class ResidentCacheInterestKeys {

    /**
     * CopyOnWriteArraySet lets threads register prefixes and iterate the set without locking; a
     * prefix added twice is kept once.
     */
    private static final Set<String> KEYS = new CopyOnWriteArraySet<String>();
    private static final ThreadLocal<List<ResidentCacheEvent>> EVENTS = new ThreadLocal<List<ResidentCacheEvent>>();

    public static void addKey(String key) {
        KEYS.add(PrefixHandler.concatPrefixWithDotEnd(key));
    }

    /**
     * id 落在某个常驻 holder 下时，给出 holder 前缀和键（前缀本身为 "*"），否则为 null
     */
    public static ResidentCacheEvent truncateMessage(String id) {
        // The first matching prefix in insertion order wins. Example: key "ns.h" is stored as
        // "ns.h.". Id "ns.h.k.x" gives ("ns.h.", "k"), "ns.h.k" gives "k", and "ns.h." gives "*";
        // "ns.h" itself gives null.
        for (String prefix : KEYS) {
            if (id.startsWith(prefix)) {
                String rest = id.substring(prefix.length());
                int dot = rest.indexOf('.');
                String key = rest.length() == 0 ? "*" : dot < 0 ? rest : rest.substring(0, dot);
                return new ResidentCacheEvent(prefix, key);
            }
        }
        return null;
    }

    public static void addPutEvent(ResidentCacheEvent event) {
        events().add(event);
    }

    public static void addRemoveEvent(ResidentCacheEvent event) {
        events().add(event);
    }

    /**
     * 同一个键只留最后一次变化
     */
    public static List<ResidentCacheEvent> mergeEvents() {
        // An event's name is prefix plus key. Removing the earlier entry before the put moves the
        // survivor to the position of its last change; a plain put would keep the first position.
        // Example: A(k1), B(k2), C(k1) merges to [B, C].
        Map<String, ResidentCacheEvent> merged = new LinkedHashMap<String, ResidentCacheEvent>();
        for (ResidentCacheEvent event : events()) {
            String name = event.getPrefix() + event.getKey();
            merged.remove(name);
            merged.put(name, event);
        }
        return new ArrayList<ResidentCacheEvent>(merged.values());
    }

    public static void clear() {
        EVENTS.remove();
    }

    private static List<ResidentCacheEvent> events() {
        // The list is created lazily per thread.
        List<ResidentCacheEvent> events = EVENTS.get();
        if (events == null) {
            events = new ArrayList<ResidentCacheEvent>();
            EVENTS.set(events);
        }
        return events;
    }
}
