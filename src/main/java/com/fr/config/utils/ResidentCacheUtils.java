/*
 * Process-wide registry of resident-cache listeners. getListeners returns the live
 * CopyOnWriteArrayList, so callers can iterate it while others register. A listener added twice is
 * kept twice.
 */
package com.fr.config.utils;

import com.fr.config.holder.ResidentCacheListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 常驻缓存的监听
 */
public class ResidentCacheUtils {

    private static final List<ResidentCacheListener> LISTENERS = new CopyOnWriteArrayList<ResidentCacheListener>();

    public static List<ResidentCacheListener> getListeners() {
        return LISTENERS;
    }

    public static void registerListener(ResidentCacheListener listener) {
        LISTENERS.add(listener);
    }
}
