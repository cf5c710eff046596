/*
 * Plugin contract: a plugin reports its API level and mark and supplies a
 * RepositoryFactoryProvider for its config type.
 */
package com.fr.io.fun;

import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.config.RepositoryConfig;

/**
 * A plugin that adds a repository factory to the resource module.
 */
public interface ResourceRepositoryFactoryProvider<T extends RepositoryConfig> {

    /**
     * XML element name for this kind of plugin.
     */
    String XML_TAG = "ResourceRepositoryFactoryProvider";

    int currentAPILevel();

    String mark4Provider();

    RepositoryFactoryProvider<T> getFactory();
}
