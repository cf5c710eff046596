/*
 * Adapts any java.util.concurrent Lock to ClusterLock by passing every call straight to it, so
 * locking, timeouts, interrupts and conditions behave exactly as the wrapped lock does. Two
 * wrappers of the same lock share its state, as with the wrappers StandaloneLockFactory returns.
 */
package com.fr.cluster.engine.core.lock;

import com.fr.cluster.lock.ClusterLock;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * 以JGroups锁服务给出的锁实现的集群锁
 */
public class FineClusterLock implements ClusterLock {

    private final Lock lock;

    public FineClusterLock(Lock lock) {
        this.lock = lock;
    }

    @Override
    public void lock() {
        lock.lock();
    }

    @Override
    public void lockInterruptibly() throws InterruptedException {
        lock.lockInterruptibly();
    }

    @Override
    public boolean tryLock() {
        return lock.tryLock();
    }

    @Override
    public boolean tryLock(long time, TimeUnit unit) throws InterruptedException {
        return lock.tryLock(time, unit);
    }

    @Override
    public void unlock() {
        lock.unlock();
    }

    @Override
    public Condition newCondition() {
        return lock.newCondition();
    }
}
