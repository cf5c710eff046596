/*
 * Bundles the module's collaborators, namely the factory loader, persistent config, service
 * manager, installer and cluster lock factory, into one object that
 * ResourceModuleManagerProvider.setProvider accepts.
 */
package com.fr.io.context;

import com.fr.io.base.provider.FactoryLoaderProvider;
import com.fr.io.base.provider.RepositoryInstallerProvider;
import com.fr.io.base.provider.RepositoryManagerProvider;
import com.fr.io.config.ResourceModuleConfigProvider;
import com.fr.io.lock.LockFactory;

/**
 * 配置化仓库模块的上下文信息
 */
public interface RepositoryContextProvider {

    FactoryLoaderProvider getFactoryLoader();

    ResourceModuleConfigProvider getConfig();

    RepositoryManagerProvider getManager();

    RepositoryInstallerProvider getInstaller();

    LockFactory getLockFactory();
}
