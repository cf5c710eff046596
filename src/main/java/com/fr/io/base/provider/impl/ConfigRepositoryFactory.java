/*
 * Factory base that keeps repository configs in an in-memory concurrent map keyed by name and
 * produces repositories from them. Every manager returned by getConfigManager is a fresh view over
 * that same map, so configs added through one manager are seen through all of them. The
 * config-less produce resolves its config through this map and then delegates to the
 * three-argument produce that a subclass supplies.
 */
package com.fr.io.base.provider.impl;

import com.fr.io.config.RepositoryConfig;
import com.fr.io.config.RepositoryConfigManagerProvider;
import com.fr.io.repository.ResourceRepository;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ConfigRepositoryFactory<T extends RepositoryConfig> extends GenericRepositoryFactory<T> {

    private final Map<String, T> configMap = new ConcurrentHashMap<String, T>();

    public ConfigRepositoryFactory(String identity) {
        super(identity);
    }

    public RepositoryConfigManagerProvider<T> getConfigManager() {
        return new RepositoryConfigManagerProvider<T>() {

            @Override
            public T getConfig(String configName) {
                return configMap.get(configName);
            }

            @Override
            public void addConfig(String configName, T repoConfig) {
                configMap.put(configName, repoConfig);
            }

            @Override
            public void removeConfig(String configName) {
                configMap.remove(configName);
            }

            @Override
            public Iterator<T> getAllConfigs() {
                return configMap.values().iterator();
            }
        };
    }

    @Override
    public ResourceRepository produce(String currentPath, String profilePath) {
        T config = getConfigManager().getConfig(currentPath);
        if (config != null) {
            return produce(currentPath, profilePath, config);
        }
        // With no config registered under currentPath, it fails with a NullPointerException naming
        // the factory identity instead of passing null on.
        throw new NullPointerException("Repository of " + getIdentity() + " require config");
    }
}
