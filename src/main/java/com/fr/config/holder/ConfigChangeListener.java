/*
 * accept filters by configuration class, and change carries no data.
 */
package com.fr.config.holder;

/**
 * 配置提交后收到通知
 */
public interface ConfigChangeListener {

    boolean accept(Class clazz);

    void change();
}
