/*
 * Wraps one JGroups LockService bound to the given channel. Each get call returns a new
 * FineClusterLock around the service's lock of that name, so equal names on members of the same
 * channel refer to the same cluster lock. The asserts only run when assertions are enabled.
 */
package com.fr.cluster.engine.core.lock;

import com.fr.cluster.lock.ClusterLock;
import com.fr.stable.StringUtils;
import com.fr.third.jgroups.JChannel;
import com.fr.third.jgroups.blocks.locking.LockService;

/**
 * Factory which generates Lock.
 */
public class FineClusterLockFactory extends AbstractLockFactory {
    private final LockService lockService;

    public FineClusterLockFactory(JChannel jChannel) {
        assert jChannel != null;
        this.lockService = new LockService(jChannel);
    }

    /**
     * Returns a lock with a given name
     */
    public ClusterLock get(String name) {
        assert StringUtils.isNotBlank(name);
        return new FineClusterLock(lockService.getLock(name));
    }
}
