package com.fr.cluster.lock;

/**
 * 集群锁工厂
 */
public interface ClusterLockFactory {

    /**
     * 获取分布式锁-字符串密钥
     */
    ClusterLock get(String key);

    /**
     * 获取分布式锁-java类密钥
     */
    ClusterLock get(Class<?> clazz);

    /**
     * 获取分布式锁-对象密钥
     */
    ClusterLock get(Object key);
}
