package com.fr.general;

import com.fr.cache.CacheProvider;

/**
 * The managers that the started modules register for the general parts.
 */
public class ManagerFactory {

    private static volatile CacheProvider cacheProvider;

    public static void registerCacheProvider(CacheProvider provider) {
        cacheProvider = provider;
    }

    /**
     * @return the registered cache provider, null before one is registered
     */
    public static CacheProvider getCacheProvider() {
        return cacheProvider;
    }
}
