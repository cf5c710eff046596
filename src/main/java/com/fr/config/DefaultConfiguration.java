/*
 * A configuration whose namespace is the simple name of its runtime class, with an optional hook
 * for defaults.
 */
package com.fr.config;

/**
 * 以类名为命名空间的配置
 */
public abstract class DefaultConfiguration extends Configuration {

    @Override
    public String getNameSpace() {
        return getClass().getSimpleName();
    }

    /**
     * 实例建好后填入缺省值, 默认什么都不做
     */
    protected void initialize() {
    }
}
