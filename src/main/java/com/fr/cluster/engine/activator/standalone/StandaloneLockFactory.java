/*
 * Maps each lock name to one ReentrantLock made on first use and kept for the factory's lifetime;
 * each get wraps it in a new FineClusterLock.
 */
package com.fr.cluster.engine.activator.standalone;

import com.fr.cluster.engine.core.lock.AbstractLockFactory;
import com.fr.cluster.engine.core.lock.FineClusterLock;
import com.fr.cluster.lock.ClusterLock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 单机模式的锁: 同名即同一把本进程内的可重入锁
 */
class StandaloneLockFactory extends AbstractLockFactory {

    private final ConcurrentMap<String, Lock> locks = new ConcurrentHashMap<String, Lock>();

    @Override
    public ClusterLock get(String name) {
        Lock lock = locks.get(name);
        if (lock == null) {
            Lock created = new ReentrantLock();
            // If two threads miss at once, putIfAbsent keeps the first lock and returns it to the
            // other, which drops its own, so both wrap the same lock.
            lock = locks.putIfAbsent(name, created);
            if (lock == null) {
                lock = created;
            }
        }
        return new FineClusterLock(lock);
    }
}
