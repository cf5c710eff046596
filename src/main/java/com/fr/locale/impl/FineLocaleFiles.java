/*
 * Represents one resource base path and loads a per-locale bundle from it the first time a locale
 * is asked about. contains and getBundle check the map, call initBundle when the locale is absent,
 * and then read the stored entry. initBundle is synchronized and checks again, so concurrent first
 * requests create one Bundle per locale. A load failure is logged and stored as a bundle with no
 * resources, so that locale is not retried.
 */
package com.fr.locale.impl;

import com.fr.general.IOUtils;
import com.fr.general.log.MessageFormatter;
import com.fr.locale.LocaleBundle;
import com.fr.locale.LocaleFiles;
import com.fr.locale.LocaleManager;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * 同一个basePath的LocaleFiles组成
 * 
 */
class FineLocaleFiles implements LocaleFiles {

    private final String path;
    private final Map<Locale, Bundle> bundleMap = new HashMap<Locale, Bundle>();

    FineLocaleFiles(String path) {
        // always not blank
        assert StringUtils.isNotBlank(path);

        this.path = path;
    }

    @Override
    public boolean contains(Locale locale, String key) {
        assert locale != null;

        Bundle bundle = bundleMap.get(locale);
        if (bundle == null) {
            initBundle(locale);
            bundle = bundleMap.get(locale);
        }

        // The bundle is never null here because initBundle always stores one; a failed load just
        // answers false.
        return bundle.contains(key);
    }

    @Override
    public LocaleBundle getBundle(Locale locale) {
        if (!bundleMap.containsKey(locale)) {
            initBundle(locale);
        }

        return bundleMap.get(locale);
    }

    private synchronized void initBundle(Locale locale) {
        // double check
        if (bundleMap.containsKey(locale)) {
            return;
        }

        bundleMap.put(locale, new Bundle(locale, path));
    }
    
    /**
	 * 将语言文件全读取
	 */
    private static class Bundle implements LocaleBundle {

        private final Locale locale;
        // may be null
        private final ResourceBundle resourceBundle;

        private Bundle(Locale locale) {
            this.locale = locale;
            this.resourceBundle = null;
        }

        /**
         * Any Throwable from loading is logged and leaves resourceBundle null, which makes this
         * Bundle report no keys, echo keys back as text and return an empty map from getKV.
         */
        private Bundle(Locale locale, String path) {
            this.locale = locale;
            ResourceBundle bundle = null;
            try {
                bundle = IOUtils.getBundle(path, locale, FineLocaleFiles.class);
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            this.resourceBundle = bundle;
        }

        public boolean contains(String key) {
            return resourceBundle != null && resourceBundle.containsKey(key);
        }

        @Override
        public Locale getLocale() {
            return locale;
        }

        @Override
        public String getText(LocaleManager provider, String key) {
            if (resourceBundle == null) {
                return key;
            }

            // Callers check contains first; for a key missing from the bundle and its parents,
            // ResourceBundle.getString throws MissingResourceException.
            return resourceBundle.getString(key);
        }

        @Override
        public String getText(LocaleManager provider, String key, String... vars) {
            // Passes the looked-up pattern and vars to MessageFormatter.arrayFormat; with no
            // resource bundle, the key itself serves as the pattern.
            return MessageFormatter.arrayFormat(getText(provider, key), vars).getMessage();
        }

        @Override
        public Map<String, String> getKV(LocaleManager manager) {
            if (resourceBundle == null) {
                return Collections.emptyMap();
            }

            Map<String, String> map = new HashMap<String, String>();
            Enumeration<String> keys = resourceBundle.getKeys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                map.put(key, resourceBundle.getString(key));
            }

            return map;
        }
    }
}
