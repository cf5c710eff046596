/*
 * Implements the manager provider by forwarding each call to the RepositoryContextProvider stored
 * through setProvider. Install, uninstall, factory changes, apply and discard are synchronized on
 * this instance, so they never run at the same time, while the reads are not synchronized.
 * Repository lookups pass through getProxyResourceRepository, which logs an error when the context
 * is incomplete but returns the repository unchanged.
 */
package com.fr.io.context.manager;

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
import com.fr.log.FineLoggerFactory;

import java.util.Set;

/**
 * 配置化仓库模块上下文管理
 */
public class ResourceModuleManager implements ResourceModuleManagerProvider {

    /**
     * This field is null until setProvider runs. Every method other than the getter and setter
     * dereferences it.
     */
    private RepositoryContextProvider provider;

    /**
     * Returns the plain manager outside a cluster and the ticket's RPC proxy while the node has
     * joined one.
     */
    public static ResourceModuleManagerProvider getInstance() {
        return ResourceModuleManagerTicket.getInstance().getManager();
    }

    public RepositoryContextProvider getProvider() {
        return provider;
    }

    public void setProvider(RepositoryContextProvider provider) {
        this.provider = provider;
    }

    @Override
    public synchronized InstalledComponent install(RepositoryProfile profile) {
        return provider.getInstaller().install(profile);
    }

    @Override
    public synchronized void uninstall(String identity) {
        provider.getInstaller().uninstall(identity);
    }

    @Override
    public synchronized void addFactory(RepositoryFactoryProvider factory) {
        provider.getFactoryLoader().add(factory);
    }

    @Override
    public synchronized void removeFactory(String hostIdentity) {
        provider.getFactoryLoader().remove(hostIdentity);
    }

    @Override
    public synchronized void apply(String repoName, RepositoryApplyPolicy policy) throws RepositoryException {
        // A null policy makes this switch throw NullPointerException. An unmatched constant does
        // nothing.
        switch (policy) {
            case EXCLUSIVE:
                provider.getManager().switchTo(repoName);
                break;
            case ADDITIONAL:
                provider.getManager().attach(repoName);
                break;
            case SELECTABLE:
                provider.getManager().alternate(repoName);
                break;
            case DISPOSABLE:
                provider.getManager().mask(repoName);
                break;
            default:
                break;
        }

    }

    @Override
    public synchronized void discard(String repoName) throws RepositoryException {
        provider.getManager().discard(repoName);
    }

    @Override
    public ResourceRepository getCurrentRepo() {
        return getProxyResourceRepository(provider.getManager().getCurrent());
    }

    @Override
    public ResourceRepository getRepoByName(String repoName) {
        // A missing name returns null directly, skipping the availability log.
        ResourceRepository repo = provider.getManager().get(repoName);
        if (repo != null) {
            return getProxyResourceRepository(repo);
        }
        return null;
    }

    @Override
    public Set<String> getServiceRepos() {
        return provider.getManager().getServiceRepos();
    }

    @Override
    public Set<String> getInstalledRepos() {
        // Returns the key set of the installer's map itself, not a copy.
        return provider.getInstaller().findAll().keySet();
    }

    private ResourceRepository getProxyResourceRepository(ResourceRepository repo) {
        // 上下文不完整时仅记录日志，仍返回原仓库
        if (!available()) {
            FineLoggerFactory.getLogger().error("Please rebuild context and set indispensable property!");
        }
        return repo;
    }

    @Override
    public boolean available() {
        // The checks short-circuit, so the first null part ends the evaluation with false.
        return provider.getConfig() != null
                && provider.getFactoryLoader() != null
                && provider.getManager() != null
                && provider.getInstaller() != null
                && provider.getLockFactory() != null;
    }

    @Override
    public RepositoryInstallerProvider getInstaller() {
        return provider.getInstaller();
    }

    @Override
    public FactoryLoaderProvider getFactoryLoader() {
        return provider.getFactoryLoader();
    }

    @Override
    public ResourceModuleConfigProvider getConfig() {
        return provider.getConfig();
    }

    @Override
    public RepositoryManagerProvider getManager() {
        return provider.getManager();
    }
}
