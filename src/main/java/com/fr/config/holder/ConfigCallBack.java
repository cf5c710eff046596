/*
 * accept filters by configuration class, and change receives the map of changed keys to values.
 */
package com.fr.config.holder;

import java.util.Map;

/**
 * 配置提交后收到变化的值
 */
public interface ConfigCallBack {

    boolean accept(Class clazz);

    void change(Map<CheckedKey, Object> changes);
}
