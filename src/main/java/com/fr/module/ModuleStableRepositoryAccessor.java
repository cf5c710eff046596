package com.fr.module;

import java.util.List;

/**
 * ModuleStableRepositoryAccessor 用于配合ModuleStableRepository进行数据获取。
 *
 */
public interface ModuleStableRepositoryAccessor {

    /**
     * traverse its super class, find singleton data which compatible with the given key
     *
     * @param key 所需获取的key
     */
    <T> T upFindSingleton(Class<T> key);

    /**
     * traverse its super interface, find singleton data which compatible with the given key
     */
    <T> T leftFindSingleton(Class<T> key);

    /**
     * traverse its sub class and sub interface, collect all the data which compatible with the given key
     */
    <T> List<T> rightCollectMutable(StableKey<T> key);
}
