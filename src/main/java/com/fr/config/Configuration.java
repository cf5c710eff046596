/*
 * Base type of every configuration; subclasses supply the namespace, and clone is made public
 * here.
 */
package com.fr.config;

/**
 * 配置。Conf 字段的值保存在 "getNameSpace().属性名" 下，实例由 ConfigContext 给出。
 */
public abstract class Configuration implements Cloneable {

    public abstract String getNameSpace();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
