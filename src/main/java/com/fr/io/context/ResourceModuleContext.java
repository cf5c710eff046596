/*
 * A static entry point for the configurable repository module. Every call forwards to the object
 * returned by ResourceModuleManager.getInstance(). That object is either the local manager or,
 * while the node is in a cluster, an RPC proxy around that same manager. The manager methods read
 * a context provider that stays null until setRepositoryContext stores one, so that call has to
 * come first. The methods cover installing, applying and discarding repositories, registering
 * factories, reading per-repository configs and managing event listeners.
 */
package com.fr.io.context;

import com.fr.io.base.exception.RepositoryException;
import com.fr.io.base.listener.RepositoryEventListener;
import com.fr.io.base.provider.FactoryLoaderProvider;
import com.fr.io.base.provider.RepositoryFactoryProvider;
import com.fr.io.base.provider.RepositoryInstallerProvider;
import com.fr.io.base.provider.RepositoryManagerProvider;
import com.fr.io.config.RepositoryConfig;
import com.fr.io.config.RepositoryConfigManagerProvider;
import com.fr.io.config.ResourceModuleConfigProvider;
import com.fr.io.context.info.InstalledComponent;
import com.fr.io.context.info.RepositoryApplyPolicy;
import com.fr.io.context.info.RepositoryProfile;
import com.fr.io.context.manager.ResourceModuleManager;
import com.fr.io.repository.ResourceRepository;
import com.fr.stable.StringUtils;

import java.util.Set;

/**
 * 与配置化仓库模块相关的上下文
 *
 */
public class ResourceModuleContext {

    /**
     * 设置上下文信息
     * 传入上下文信息的实例，必须保证线程安全（例如加同步锁）
     *
     * @param provider
     */
    public static void setRepositoryContext(RepositoryContextProvider provider) {
        // The provider is stored through whatever getInstance returns at this moment. Every other
        // manager method reads this provider, so it must be set before any of them is called.
        ResourceModuleManager.getInstance().setProvider(provider);
    }


    /**
     * 获取当前生效的仓库实例
     *
     * @return 当前生效的仓库实例
     */
    public static ResourceRepository getCurrentRepo() {
        // Returns the repository manager's current repository. If the context is incomplete, an
        // error is logged, but the repository is still returned.
        return ResourceModuleManager.getInstance().getCurrentRepo();
    }

    /**
     * 根据配置中的仓库名称获取仓库
     *
     * @return 当前选中的仓库实例
     */
    public static ResourceRepository getRealCurrentRepo() {
        // Unlike getCurrentRepo, this looks the repository up by the name saved in the module
        // config rather than asking the manager. A null or empty name yields null without any
        // lookup.
        String repositoryName = getConfig().getRepositoryName();
        if (StringUtils.isNotEmpty(repositoryName)) {
            return ResourceModuleManager.getInstance().getRepoByName(repositoryName);
        }
        return null;
    }

    /**
     * 根据仓库displayName 找到对应仓库
     *
     * @param name
     * @return
     */
    public static ResourceRepository getRepoByName(String name) {
        return ResourceModuleManager.getInstance().getRepoByName(name);
    }

    /**
     * 获取运行中的服务创建的仓库集合
     *
     * @return
     */
    public static Set<String> getServiceRepos() {
        return ResourceModuleManager.getInstance().getServiceRepos();
    }

    /**
     * 获取已安装的仓库集合
     *
     * @return
     */
    public static Set<String> getInstalledRepos() {
        return ResourceModuleManager.getInstance().getInstalledRepos();
    }


    public static InstalledComponent getInstalledComponent(String repoName) {
        // Looks the name up in the installer directly, so the result is whatever the installer's
        // find returns for it.
        return ResourceModuleManager.getInstance().getInstaller().find(repoName);
    }

    public static String[] getAllInstalled(){
        // Copies only the repository names, which are the keys of the installer's map, into a new
        // array. Their order follows the map's key iteration.
        return ResourceModuleManager.getInstance().getInstaller().findAll().keySet().toArray(new String[0]);
    }

    /**
     * 安装某个仓库
     *
     * @param profile 仓库描述内容
     * @return
     */
    public static InstalledComponent install(RepositoryProfile profile) {
        // The manager's install, uninstall, apply, discard and factory methods are synchronized on
        // the manager, so concurrent calls through this facade run one at a time.
        return ResourceModuleManager.getInstance().install(profile);
    }

    /**
     * 卸载某个仓库
     *
     * @param name
     */
    public static void uninstall(String name) {
        ResourceModuleManager.getInstance().uninstall(name);
    }

    /**
     * 应用某个仓库
     *
     * @param name          仓库名称
     * @param applyPolicy   应用策略
     * @throws RepositoryException 如果Manager中仓库创建错误，抛出错误请务必提示用户
     */
    public static void apply(String name, RepositoryApplyPolicy applyPolicy) throws RepositoryException {
        // The policy selects the manager operation: EXCLUSIVE switches to the repository,
        // ADDITIONAL attaches it, SELECTABLE makes it an alternate and DISPOSABLE masks it.
        ResourceModuleManager.getInstance().apply(name, applyPolicy);
    }

    /**
     * 取消应用某个仓库
     *
     * @param name
     * @throws RepositoryException 如果Manager中仓库创建错误，抛出错误请务必提示用户
     */
    public static void discard(String name) throws RepositoryException {
        ResourceModuleManager.getInstance().discard(name);
    }

    /**
     * 添加仓库构建器
     *
     * @param provider 仓库构建器
     */
    public static void addFactory(RepositoryFactoryProvider provider) {
        ResourceModuleManager.getInstance().addFactory(provider);
    }

    /**
     * 移除仓库构造器
     *
     * @param identity 构造器唯一标识 不可为空
     */
    public static void removeFactory(String identity) {
        ResourceModuleManager.getInstance().removeFactory(identity);
    }

    /**
     * 仓库配置信息管理器
     *
     * @return
     */
    public static ResourceModuleConfigProvider getConfig() {
        return ResourceModuleManager.getInstance().getConfig();
    }

    public static RepositoryFactoryProvider getFactory(String identity) {
        // Returns whatever the factory loader holds for the identity. verifyRepoConfig and
        // getRepoConfig below treat null as "no factory registered".
        return getFactoryLoader().get(identity);
    }

    /**
     * 获取仓库构造器加载器
     *
     * @return
     */
    public static FactoryLoaderProvider getFactoryLoader() {
        return ResourceModuleManager.getInstance().getFactoryLoader();
    }

    /**
     * 仓库安装管理器
     *
     * @return
     */
    public static RepositoryInstallerProvider getInstaller() {
        return ResourceModuleManager.getInstance().getInstaller();
    }


    /**
     * 仓库启用管理器
     *
     * @return
     */
    public static RepositoryManagerProvider getManager() {
        return ResourceModuleManager.getInstance().getManager();
    }

    /**
     * 与配置化仓库模块相关的上下文是否可用
     *
     * @return
     */
    public static boolean available() {
        // True only when all five parts of the stored provider are non-null: config, factory
        // loader, manager, installer and lock factory.
        return ResourceModuleManager.getInstance().available();
    }


    /**
     * 检验配置
     * 如果不存在相关工厂对象，则返回true
     *
     * @param identity
     * @param config 具体的检验依赖于工厂行为
     * @return
     */
    public static <T extends RepositoryConfig> boolean verifyRepoConfig(String identity, T config) {
        // An identity with no registered factory passes verification. For example, an unknown
        // identity returns true without the config being examined.
        RepositoryFactoryProvider provider = getFactoryLoader().get(identity);
        if (provider != null) {
            return provider.verifyConfig(config);
        }
        return true;
    }

    /**
     * 获取某个仓库的配置
     *
     * @param wrapperRepoName 仓库实现的唯一标识，约定为Wrapper的identity
     * @param configKey       配置实现的唯一标识，一般显示为XXXConfig.CONFIG_KEY
     * @param <T>
     * @return
     */
    public static <T extends RepositoryConfig> T getRepoConfig(String wrapperRepoName, String configKey) {
        // The result is null in two cases: when no factory is registered for the name, and when
        // that factory has no config manager.
        RepositoryFactoryProvider provider = getFactoryLoader().get(wrapperRepoName);
        if (provider != null) {
            RepositoryConfigManagerProvider mngProvider = provider.getConfigManager();
            if (mngProvider != null) {
                // The cast is unchecked. If T does not match the stored config's class, the
                // ClassCastException appears where the caller assigns the result.
                return (T) mngProvider.getConfig(configKey);
            }
        }
        return null;
    }


    /**
     * 新增监听器
     *
     * @param listener 仓库事件监听器
     */
    public static void addListener(RepositoryEventListener listener) {
        // Listener calls go straight to the manager part of the provider and, unlike install or
        // apply, are not synchronized.
        ResourceModuleManager.getInstance().getManager().addRepoEventListener(listener);
    }

    /**
     * 移除监听器
     *
     * @param listener
     */
    public static void removeListener(RepositoryEventListener listener) {
        ResourceModuleManager.getInstance().getManager().removeRepoEventListener(listener);
    }

    /**
     * 获取监听器集合
     *
     * @return
     */
    public static RepositoryEventListener[] getListeners() {
        return ResourceModuleManager.getInstance().getManager().getListeners();
    }

}
