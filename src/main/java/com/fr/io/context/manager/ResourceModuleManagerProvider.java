/*
 * Facade for the whole resource module. Only the methods that change state carry BroadCast:
 * installing and uninstalling repositories, adding and removing factories, and applying or
 * discarding repositories. The lookups and getters below them are not annotated. setProvider is
 * not broadcast, so each node supplies its own RepositoryContextProvider, whose loader, config,
 * manager and installer the getters expose.
 */
package com.fr.io.context.manager;

import com.fr.cluster.rpc.proxy.filter.BroadCast;
import com.fr.io.base.exception.RepositoryException;
import com.fr.io.base.provider.FactoryLoaderProvider;
import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.base.provider.RepositoryInstallerProvider;
import com.fr.io.base.provider.RepositoryManagerProvider;
import com.fr.io.config.ResourceModuleConfigProvider;
import com.fr.io.context.RepositoryContextProvider;
import com.fr.io.context.info.InstalledComponent;
import com.fr.io.context.info.RepositoryApplyPolicy;
import com.fr.io.context.info.RepositoryProfile;
import com.fr.io.repository.ResourceRepository;

import java.util.Set;

/**
 * 配置化仓库模块上下文管理；集群下标记了BroadCast的方法在所有节点上执行
 */
public interface ResourceModuleManagerProvider {

    void setProvider(RepositoryContextProvider provider);

    @BroadCast
    InstalledComponent install(RepositoryProfile profile);

    @BroadCast
    void uninstall(String identity);

    @BroadCast
    void addFactory(RepositoryFactoryProvider factory);

    @BroadCast
    void removeFactory(String hostIdentity);

    /**
     * The policy decides whether the repository replaces the current service repository, joins it,
     * becomes selectable beside it, or temporarily masks it.
     */
    @BroadCast
    void apply(String repoName, RepositoryApplyPolicy policy) throws RepositoryException;

    @BroadCast
    void discard(String repoName) throws RepositoryException;

    ResourceRepository getCurrentRepo();

    ResourceRepository getRepoByName(String repoName);

    Set<String> getServiceRepos();

    Set<String> getInstalledRepos();

    boolean available();

    RepositoryInstallerProvider getInstaller();

    FactoryLoaderProvider getFactoryLoader();

    ResourceModuleConfigProvider getConfig();

    RepositoryManagerProvider getManager();
}
