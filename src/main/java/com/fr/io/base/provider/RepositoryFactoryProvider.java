/*
 * Contract for a factory that builds one kind of ResourceRepository, named by its identity, with
 * its config class, profile class and config manager.
 */
package com.fr.io.base.provider;

import com.fr.io.config.RepositoryConfig;
import com.fr.io.config.RepositoryConfigManagerProvider;
import com.fr.io.context.info.RepositoryProfile;
import com.fr.io.repository.ResourceRepository;

import java.io.Serializable;

/**
 * fine 提供的所有数据源抽象生成器
 *
 */
public interface RepositoryFactoryProvider<T extends RepositoryConfig> extends Serializable {

    String getIdentity();

    RepositoryConfigManagerProvider<T> getConfigManager();

    Class<? extends RepositoryProfile<T>> getProfileClass();

    Class<T> getConfigClass();

    boolean verifyConfig(T config);

    ResourceRepository produce(String currentPath, String profilePath, T repoConfig);

    /**
     * Variant without an explicit config; ConfigRepositoryFactory resolves the config by
     * currentPath and fails when none is registered.
     */
    ResourceRepository produce(String currentPath, String profilePath);
}
