/*
 * Records which factory builds a repository, under what name and working root, and whether it is
 * shared. offer asks the factory for a repository instance on each call, while apply passes the
 * name and a policy to ResourceModuleContext, which puts the repository into service. The
 * no-argument apply always uses EXCLUSIVE.
 */
package com.fr.io.context.info;

import com.fr.io.base.exception.RepositoryException;
import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.config.RepositoryConfig;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.repository.ResourceRepository;

import java.io.Serializable;

/**
 * 已安装的仓库：记住工厂、名称和工作目录，应用时由工厂生成仓库
 */
public class InstalledComponent<T extends RepositoryConfig> implements Serializable {

    private RepositoryFactoryProvider<T> factory;
    private String repoName;
    private String workRoot;
    private boolean shared;

    public InstalledComponent(RepositoryFactoryProvider<T> factory, String repoName, String workRoot, boolean shared) {
        this.factory = factory;
        this.repoName = repoName;
        this.workRoot = workRoot;
        this.shared = shared;
    }

    public String getRepoName() {
        return repoName;
    }

    public String getWorkRoot() {
        return workRoot;
    }

    public boolean isShared() {
        return shared;
    }

    public RepositoryFactoryProvider<T> getFactory() {
        return factory;
    }

    /**
     * 由工厂生成一个新的仓库实例
     */
    public ResourceRepository offer() {
        // No instance is kept here; every call goes to factory.produce with the stored name and
        // working root.
        return factory.produce(repoName, workRoot);
    }

    /**
     * 作为唯一的服务仓库应用
     */
    public void apply() throws RepositoryException {
        apply(RepositoryApplyPolicy.EXCLUSIVE);
    }

    public void apply(RepositoryApplyPolicy policy) throws RepositoryException {
        // Only the name is passed, so the context resolves what to apply by repoName rather than
        // by this object.
        ResourceModuleContext.apply(repoName, policy);
    }
}
