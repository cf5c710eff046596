package com.fr.config.holder;

/**
 * 配置兼容接口
 */
public interface CompatibleProcessor<T, U> {

    /**
     * 返回待升级的老类
     */
    Class<T> getOldClass();

    /**
     * 返回老类老属性名字
     */
    String getOldProperty();

    /**
     * 构建对应的新对象
     */
    U constructNewObject(T oldObject);
}
