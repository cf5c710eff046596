/*
 * Turns a class or an object into a lock name and delegates to the subclass's get(String). A class
 * lock is "__" plus the class name. An object lock adds "_singleton", so every instance of one
 * class shares a single lock that is distinct from the class lock. The asserts only run when
 * assertions are enabled.
 */
package com.fr.cluster.engine.core.lock;

import com.fr.cluster.lock.ClusterLock;
import com.fr.cluster.lock.ClusterLockFactory;

public abstract class AbstractLockFactory implements ClusterLockFactory {
    private static final String PREFIX = "__";
    private static final String SINGLETON = "_singleton";

    /**
     * 生成一个锁
     *
     * @param clazz 类
     */
    public ClusterLock get(Class<?> clazz) {
        assert clazz != null;
        return get(PREFIX + clazz.getName());
    }

    /**
     * 生成一个锁
     *
     * @param object 对象
     */
    public ClusterLock get(Object object) {
        assert object != null;
        return get(PREFIX + object.getClass().getName() + SINGLETON);
    }
}
