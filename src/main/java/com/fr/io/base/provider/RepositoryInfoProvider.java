/*
 * Describes a repository by name, working root and type identity; the name is the only property
 * with a setter.
 */
package com.fr.io.base.provider;

/**
 * 仓库的描述信息
 */
public interface RepositoryInfoProvider {

    String getRepoName();

    void setRepoName(String repoName);

    String getWorkRoot();

    /**
     * 仓库类型标识，与工厂的identity一致
     */
    String getIdentity();

    /**
     * 磁盘大小是否精确
     */
    boolean isAccurateDiskSize();
}
