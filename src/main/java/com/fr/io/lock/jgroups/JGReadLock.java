/*
 * Read lock that delegates lock, timed tryLock and release to the cluster lock fetched by name
 * from ClusterBridge's lock factory at construction.
 */
package com.fr.io.lock.jgroups;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.lock.ClusterLock;
import com.fr.io.base.exception.LockException;
import com.fr.io.lock.ClusterFileLock;

import java.util.concurrent.TimeUnit;

public class JGReadLock implements ClusterFileLock {

    private ClusterLock lock;

    public JGReadLock(String name) {
        this.lock = ClusterBridge.getLockFactory().get(name);
    }

    @Override
    public void lock() throws LockException {
        lock.lock();
    }

    @Override
    public boolean tryLock(long time, TimeUnit unit) throws LockException {
        // An interrupt while waiting becomes a LockException carrying only the message, so callers
        // see a lock failure instead of InterruptedException.
        try {
            return lock.tryLock(time, unit);
        } catch (InterruptedException e) {
            throw new LockException(e.getMessage());
        }
    }

    @Override
    public void release() {
        lock.unlock();
    }
}
