/*
 * Registry of repository factories, where add registers a factory and get and remove look one up
 * by its identity string.
 */
package com.fr.io.base.provider;

import com.fr.io.config.RepositoryConfig;

/**
 * 仓库工厂加载器
 */
public interface FactoryLoaderProvider {

    <T extends RepositoryConfig> void add(RepositoryFactoryProvider<T> factory);

    void remove(String identity);

    <T extends RepositoryConfig> RepositoryFactoryProvider<T> get(String identity);
}
