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
     * 取得实例后调用一次，子类在此设置默认值
     */
    protected void initialize() {
    }
}
