/*
 * Holds the cache provider that a module registers. volatile makes a registration on one thread
 * visible to the others.
 */
package com.fr.general;

import com.fr.cache.CacheProvider;
import com.fr.file.CacheManager;

/**
 * The managers that the started modules register for the general parts.
 */
public class ManagerFactory {

    private static volatile CacheProvider cacheProvider;

    public static void registerCacheProvider(CacheProvider provider) {
        cacheProvider = provider;
    }

    /**
     * @return the registered cache provider; without one the cache manager, which TopModule
     * registers, as no module of that legacy layer starts on the server
     */
    public static CacheProvider getCacheProvider() {
        // Until a provider is registered, every call falls back to CacheManager's provider
        // instance.
        return cacheProvider == null ? (CacheProvider) CacheManager.getProviderInstance() : cacheProvider;
    }
}
