/*
 * Describes a repository to be installed: the factory identity, a repository name, a shared flag
 * and one work root per cluster node ID. Each field is held in a Conf holder so the description
 * can be stored as configuration. Work roots are keyed by the current node's ID, so each node
 * records its own, and a shared repository can fall back to any node's root. suitable() requires a
 * registered factory and then valdate(). install() passes this profile to
 * ResourceModuleContext.install. update() and generateComponent() convert between this profile and
 * an InstalledComponent.
 */
package com.fr.io.context.info;

import com.fr.cluster.ClusterBridge;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;
import com.fr.config.utils.UniqueKey;
import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.base.provider.Updatable;
import com.fr.io.config.RepositoryConfig;
import com.fr.io.context.ResourceModuleContext;
import com.fr.stable.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 仓库描述文件 将有表现层修改
 * 对于扩展工厂而言，需要创建自己的Profile，继承的时候留意序列化问题
 *
 * @param <T> 扩展工厂可以考虑不维护config字段
 */
public abstract class RepositoryProfile<T extends RepositoryConfig> extends UniqueKey implements Serializable, Updatable {

    /**
     * 唯一标识，对应的是RepositoryFactory的名称
     */
    @Identifier("identity")
    private Conf<String> identity = Holders.simple("");
    /**
     * 仓库名称
     */
    @Identifier("repoName")
    private Conf<String> repoName = Holders.simple("");

    /**
     * 是否为共享仓库
     */
    @Identifier("shared")
    private Conf<Boolean> shared = Holders.simple(false);

    /**
     * 工作根目录
     */
    @Identifier("workroots")
    private MapConf<Map<String, String>> workroots = Holders.map(new HashMap(),String.class,String.class);

    /**
     * Leaves the holder defaults in place: empty identity and name, shared false and no work
     * roots.
     */
    public RepositoryProfile() {
    }

    /**
     * Every constructor goes through init. Shared is false unless it is passed explicitly.
     */
    public RepositoryProfile(String identity, String repoName, String workRoot) {
        init(identity, repoName, workRoot, false);

    }

    public RepositoryProfile(String identity, String repoName, String workRoot, T config) {
        init(identity, repoName, workRoot, false);
    }

    public RepositoryProfile(String identity, String repoName, String workRoot, boolean shared) {
        init(identity, repoName, workRoot, shared);
    }

    public RepositoryProfile(String identity, String repoName, String workRoot, boolean shared, T config) {
        init(identity, repoName, workRoot, shared);
    }

    /**
     * setWorkRoot runs last and records the root under the ID of the node that builds the profile.
     */
    private void init(String identity, String repoName, String workRoot, boolean shared){
        this.identity.set(identity);
        this.repoName.set(repoName);
        this.shared.set(shared);
        setWorkRoot(workRoot);
    }

    /**
     * identity用于确定仓库类型 不可为空
     *
     * @return 仓库类型标识
     */
    public String getIdentity() {
        return identity.get();
    }

    public void setIdentity(String identity) {
        this.identity.set(identity);
    }

    /**
     * 仓库名称 不可为空 唯一
     *
     * @return
     */
    public String getRepoName() {
        return repoName.get();
    }

    public void setRepoName(String repoName) {
        this.repoName.set(repoName);
    }

    /**
     * 根据集群下ID获取对应不同的工作目录 不可为空
     *
     * @return 工作目录
     */
    public String getWorkRoot() {
        // Lookup example: with roots {A:/a} on node A, this returns /a. On node B it returns null
        // if the repository is not shared, or /a if it is.
        String currentId = ClusterBridge.getView().getCurrent().getID();
        if (workroots.containsKey(currentId)) {
            return (String) workroots.get(currentId);
        }
        if (isShared()) {
            // 共享仓库取任意一个节点的工作目录
            for (String value : workroots.get().values()) {
                return value;
            }
        }
        return null;
    }

    public void setWorkRoot(String workRoot) {
        String currentId = ClusterBridge.getView().getCurrent().getID();
        // Only this node's entry is replaced. Roots recorded by other nodes stay in the map.
        workroots.put(currentId, workRoot);
    }

    public boolean isShared() {
        return shared.get();
    }

    public void setShared(boolean shared) {
        this.shared.set(shared);
    }

    /**
     * 仓库信息配置
     *
     * @return
     */
    public abstract T getConfig();

    /**
     * 仓库信息配置
     *
     * @param config
     */
    public abstract void setConfig(T config);

    @Override
    public RepositoryProfile<T> clone() throws CloneNotSupportedException {
        // super.clone copies the holder references, so each holder is cloned to keep the copy's
        // edits from reaching this profile. The subclass config is not handled here.
        RepositoryProfile<T> profile = (RepositoryProfile<T>) super.clone();
        profile.identity = (Conf<String>) this.identity.clone();
        profile.repoName = (Conf<String>) this.repoName.clone();
        profile.shared = (Conf<Boolean>) this.shared.clone();
        profile.workroots = (MapConf<Map<String, String>>)this.workroots.clone();
        return profile;
    }


    /**
     * 安装自身所描述的仓库
     *
     * @return 安装后的仓库描述信息对象
     */
    public InstalledComponent<T> install() {
        return ResourceModuleContext.install(this);
    }

    /**
     * 是否符合安装规则
     *
     * @return
     */
    private boolean valdate() {
        if (StringUtils.isEmpty(getIdentity())) {
            return false;
        }
        if (StringUtils.isEmpty(getRepoName())) {
            return false;
        }
        // A non-shared repository needs a work root for the current node. A shared one only needs
        // at least one root from any node.
        if (!isShared() && StringUtils.isEmpty(getWorkRoot())) {
            return false;
        }
        if (isShared() && workroots.get().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 能否安装
     *
     * @return
     */
    public boolean suitable() {
        // The factory must already be registered through addFactory. Otherwise the profile is
        // rejected before its fields are checked.
        if(ResourceModuleContext.getFactory(getIdentity()) == null){
            return false;
        }
        return valdate();
    }

    /**
     * 根据已安装仓库的信息对自身信息进行更新
     *
     * @param repoName 仓库名称
     */
    @Override
    public final void update(String repoName) {
        // The repository named here must already be installed. Its work root overwrites only the
        // current node's entry, and its shared flag replaces this profile's.
        InstalledComponent<T> component = ResourceModuleContext.getInstalledComponent(repoName);
        this.setWorkRoot(component.getWorkRoot());
        this.setShared(component.isShared());
        if (this.getConfig() != null) {
            this.getConfig().update(repoName);
        }
    }

    /**
     * 根据自身属性生成加载完毕的仓库描述对象
     *
     * @return
     */
    public final InstalledComponent<T> generateComponent() {
        // The factory is resolved again from the identity at call time rather than stored on the
        // profile.
        RepositoryFactoryProvider factory = ResourceModuleContext.getFactory(this.getIdentity());
        return new InstalledComponent<T>(factory, this.getRepoName(), this.getWorkRoot(), this.isShared());
    }

}
