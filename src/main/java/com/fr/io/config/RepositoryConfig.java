/*
 * Abstract base for a repository type's connection settings; the identity links a config to the
 * factory that produces that repository.
 */
package com.fr.io.config;

import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.io.base.provider.Updatable;

/**
 * 仓库的连接配置，保存在仓库工厂的配置管理器中
 */
public abstract class RepositoryConfig extends UniqueKey implements Updatable {

    /**
     * 对应RepositoryFactory的名称
     */
    @Identifier("identity")
    private Conf<String> identity = Holders.simple("");

    /**
     * Leaves identity at the empty default, which is what reflective creation through newInstance,
     * as in ProfileFactory, ends up with.
     */
    public RepositoryConfig() {
    }

    public RepositoryConfig(String identity) {
        this.identity.set(identity);
    }

    public String getIdentity() {
        return identity.get();
    }

    @Override
    public RepositoryConfig clone() throws CloneNotSupportedException {
        RepositoryConfig config = (RepositoryConfig) super.clone();
        // super.clone copies only the holder reference, so the holder is cloned too; without this
        // the copy and the original would share one holder and setting identity on one would
        // change both.
        config.identity = (Conf<String>) this.identity.clone();
        return config;
    }
}
