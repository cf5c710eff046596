/*
 * Path lock shared across cluster nodes: lock blocks until held, tryLock reports whether it got
 * the lock within the timeout, and release frees it.
 */
package com.fr.io.lock;

import com.fr.io.base.exception.LockException;

import java.util.concurrent.TimeUnit;

/**
 * 集群下某个文件路径上的锁
 */
public interface ClusterFileLock {

    void lock() throws LockException;

    boolean tryLock(long time, TimeUnit unit) throws LockException;

    void release();
}
