/*
 * Lets an object such as RepositoryConfig refresh itself from an installed repository's name.
 */
package com.fr.io.base.provider;

/**
 * 根据已安装仓库的信息更新自身
 */
public interface Updatable {

    void update(String repoName);
}
