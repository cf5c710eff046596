/*
 * Wires the cache sync executor into the resource module lifecycle. start registers the EhCache
 * repository factory and a repository-switch listener, then runs execute while holding a cluster
 * lock keyed on this class. stop shuts the executor down and removes the listener. prepare
 * registers CacheSyncExecutorTicket as a cluster ticket so the executor can be proxied.
 */
package com.fr.io.sync;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.entry.ClusterTicket;
import com.fr.cluster.entry.ClusterTicketKey;
import com.fr.cluster.lock.ClusterLock;
import com.fr.io.base.listener.BaseRepositoryEventListener;
import com.fr.io.base.listener.RepositoryEventListener;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.sync.repository.EhCacheRepositoryFactory;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;

public class ResourceSyncActivator extends Activator implements Prepare {

    private RepositoryEventListener listener = new BaseRepositoryEventListener() {
        // Around each repository switch, the cache layer is torn down before the switch and
        // rebuilt on the new repository after it.
        @Override
        public void beforeSwitched() {
            CacheSyncExecutor.getInstance().shutdown();
        }

        @Override
        public void afterSwitched() {
            if (ClusterBridge.isClusterMode() && ResourceModuleContext.getCurrentRepo().getRepoName().equals("LOCAL_ENV")) {
                // in cluster mode, switching to LOCAL_ENV does not start the cache layer
                return;
            }
            CacheSyncExecutor.getInstance().execute();
        }
    };

    @Override
    public void start() {
        ResourceModuleContext.addFactory(EhCacheRepositoryFactory.getInstance());
        ResourceModuleContext.addListener(listener);
        ClusterLock lock = ClusterBridge.getLockFactory().get(ResourceSyncActivator.class);
        try {
            // unlock sits in finally, so the lock is released even when execute throws.
            lock.lock();
            CacheSyncExecutor.getInstance().execute();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void stop() {
        // The executor is shut down before the listener is removed.
        CacheSyncExecutor.getInstance().shutdown();
        ResourceModuleContext.removeListener(listener);
    }

    @Override
    public void prepare() {
        addMutable(ClusterTicketKey.KEY, new ClusterTicket[]{CacheSyncExecutorTicket.getInstance()});
    }
}
