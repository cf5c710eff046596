/*
 * Stores the configurations of one repository type keyed by repository name, with lookup, add,
 * remove and iteration.
 */
package com.fr.io.config;

import java.util.Iterator;

/**
 * 某类仓库的配置管理器，按仓库名称保存配置
 */
public interface RepositoryConfigManagerProvider<T extends RepositoryConfig> {

    T getConfig(String repoName);

    void addConfig(String repoName, T config);

    void removeConfig(String repoName);

    Iterator<T> getAllConfigs();
}
