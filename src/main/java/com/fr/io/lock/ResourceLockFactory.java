/*
 * Lazily created singleton that hands out cluster file locks by name, building a new read or write
 * lock wrapper on each call.
 */
package com.fr.io.lock;

import com.fr.io.lock.jgroups.JGReadLock;
import com.fr.io.lock.jgroups.JGWriteLock;

public class ResourceLockFactory implements LockFactory {

    private static volatile LockFactory instance;

    public static LockFactory getInstance() {
        // Double-checked locking on the volatile field creates the instance once, even when the
        // first calls run concurrently.
        if (instance == null) {
            synchronized (ResourceLockFactory.class) {
                if (instance == null) {
                    instance = new ResourceLockFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public ClusterFileLock newWriteLock(String name) {
        return new JGWriteLock(name);
    }

    @Override
    public ClusterFileLock newReadLock(String name) {
        return new JGReadLock(name);
    }
}
