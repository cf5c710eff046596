package com.fr.io.context.info;

/**
 * 仓库的应用策略
 */
public enum RepositoryApplyPolicy {
    /**
     * 作为唯一的服务仓库
     */
    EXCLUSIVE,
    /**
     * 附加到当前服务仓库
     */
    ADDITIONAL,
    /**
     * 作为可选仓库
     */
    SELECTABLE,
    /**
     * 临时遮盖当前服务仓库
     */
    DISPOSABLE
}
