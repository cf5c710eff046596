/*
 * Keeps a process-wide registry of repository factories keyed by each factory's identity, reached
 * through one shared instance. Adding a factory also registers its profile and config classes with
 * ProfileFactory when both are non-null. Removing by identity always calls
 * ProfileFactory.unregister, even when no factory was stored under that identity.
 */
package com.fr.io.factory;

import com.fr.io.base.provider.FactoryLoaderProvider;
import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.config.RepositoryConfig;
import com.fr.io.context.info.ProfileFactory;
import com.fr.log.FineLoggerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FactoryLoader implements FactoryLoaderProvider {
    private static final FactoryLoaderProvider instance = new FactoryLoader();
    /**
     * Concurrent map, so registration and lookup may run on different threads; adding a second
     * factory with the same identity replaces the earlier one.
     */
    private Map<String, RepositoryFactoryProvider> factoryMap = new ConcurrentHashMap<>();

    public static FactoryLoaderProvider getInstance() {
        return instance;
    }

    @Override
    public <T extends RepositoryConfig> void add(RepositoryFactoryProvider<T> factory) {
        factoryMap.put(factory.getIdentity(), factory);
        if (factory.getProfileClass() != null && factory.getConfigClass() != null) {
            ProfileFactory.register(factory.getIdentity(), factory.getProfileClass(), factory.getConfigClass());
        }
        FineLoggerFactory.getLogger().debug("Repository factory: {} is added!", factory.getIdentity());
    }

    @Override
    public void remove(String identity) {
        if (factoryMap.remove(identity) != null) {
            FineLoggerFactory.getLogger().debug("Repository factory: {} is removed!", identity);
        }
        ProfileFactory.unregister(identity);
    }

    @Override
    public <T extends RepositoryConfig> RepositoryFactoryProvider<T> get(String identity) {
        return factoryMap.get(identity);
    }
}
