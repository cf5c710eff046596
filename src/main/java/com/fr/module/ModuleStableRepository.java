package com.fr.module;

import java.util.List;

/**
 * ModuleStableRepository 用于存放与该模块相关的对象，
 * 提供存储功能与删除方法。
 *
 */
public interface ModuleStableRepository {

    /**
     * add an instance object to this module.
     */
    <T> void setSingleton(Class<T> interfaceClass, T obj);

    <T> T getSingleton(Class<T> interfaceClass);

    <T> T removeSingleton(Class<T> interfaceClass);

    /**
     * add a redundant object value with key to this module.
     */
    <T> void addMutable(StableKey<T> key, T... value);

    <T> List<T> getMutable(StableKey<T> key);

    /**
     * Takes a raw StableKey so a key of any value type can be passed.
     */
    void clearMutable(StableKey key);
}
