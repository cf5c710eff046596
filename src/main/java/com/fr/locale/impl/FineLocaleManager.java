/*
 * Keeps an insertion-ordered set of resource paths and a cache of per-locale bundles that search
 * those paths. Path changes and list copies go through a read-write lock, while locale bundles are
 * created lazily by a synchronized initBundle that checks again. Bundles hold no path data
 * themselves: each lookup asks this manager for a fresh list, so added or removed paths take
 * effect on the next lookup.
 */
package com.fr.locale.impl;

import com.fr.general.GeneralContext;
import com.fr.locale.LocaleBundle;
import com.fr.locale.LocaleFiles;
import com.fr.locale.LocaleManager;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 语言文件管理
 * 
 */
public class FineLocaleManager implements LocaleManager {

    private final Map<Locale, FineLocaleBundle> bundleMap = new HashMap<Locale, FineLocaleBundle>();
    /**
     * LinkedHashMap keeps paths in the order they were added, and that order sets lookup priority:
     * a path added later overrides earlier ones.
     */
    private final Map<String, LocaleFiles> filesMap = new LinkedHashMap<String, LocaleFiles>();
    private final ReadWriteLock lock = new ReentrantReadWriteLock(false);

    public static FineLocaleManager create() {
        return new FineLocaleManager();
    }

    private FineLocaleManager() {
    }

    @Override
    public List<LocaleFiles> getList() {
        try {
            lock.readLock().lock();
            // Returns a copy, so callers such as getReverseList can iterate over it or reverse it
            // outside the lock.
            return new ArrayList<LocaleFiles>(filesMap.values());
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public List<LocaleFiles> getReverseList() {
        List<LocaleFiles> list = getList();
        Collections.reverse(list);

        return list;
    }

    @Override
    public void addResource(String path) {
        try {
            lock.writeLock().lock();

            if (StringUtils.isBlank(path)) {
                return;
            }
            // Adding an existing path again neither duplicates it nor changes its place in the
            // order.
            if (filesMap.containsKey(path)) {
                return;
            }

            // 只是记录，不需要初始化
            filesMap.put(path, new FineLocaleFiles(path));
        } finally {
            lock.writeLock().unlock();
        }
    }


    @Override
    public void removeResource(String path) {
        try {
            lock.writeLock().lock();

            filesMap.remove(path);
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public LocaleBundle getLocalBundle(Locale locale) {
        if (locale == null) {
            // A null locale falls back to the value of GeneralContext.getLocale().
            locale = GeneralContext.getLocale();
        }

        FineLocaleBundle bundle = bundleMap.get(locale);
        if (bundle == null) {
            initBundle(locale);
            bundle = bundleMap.get(locale);
        }

        return bundle;
    }

    @Override
    public void clear() {
        try {
            lock.writeLock().lock();

            // Drops cached locale bundles and all paths, so later lookups rebuild bundles and find
            // no text until paths are added again.
            bundleMap.clear();
            filesMap.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    private synchronized void initBundle(Locale locale) {
        // always not null
        assert locale != null;

        // double check
        if (bundleMap.containsKey(locale)) {
            return;
        }
        bundleMap.put(locale, new FineLocaleBundle(locale));
    }
}
