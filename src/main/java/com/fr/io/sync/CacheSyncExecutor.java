/*
 * Puts a cache repository named CACHE_LAYER over the real current repository and watches resource
 * folders for changes. execute picks a cache mode from the designer, cluster and repository
 * settings and records it in ResourceCacheConfig. Unless that mode is NONE, it initializes
 * ResourceSyncContext, waits for INITIATED, installs and masks the EhCache repository, then starts
 * the monitor. shutdown removes the layer only when the current repository is CACHE_LAYER or RTO.
 * The monitor field is the state shared by start, pause, resume and stop, and callers reach
 * instances through CacheSyncExecutorTicket, which may wrap this one in a cluster proxy.
 */
package com.fr.io.sync;

import com.fr.cluster.ClusterBridge;
import com.fr.io.base.WebInfResourceFolders;
import com.fr.io.base.exception.RepositoryException;
import com.fr.io.base.sync.ResourceConsistenceExecutor;
import com.fr.io.context.ResourceModuleContext;
import com.fr.io.context.info.ProfileFactory;
import com.fr.io.monitor.ResourceAlterationMonitor;
import com.fr.io.monitor.ResourceAlterationObserver;
import com.fr.io.sync.context.ResourceSyncContext;
import com.fr.io.sync.ehcache.config.EhCacheMode;
import com.fr.io.sync.ehcache.config.ResourceCacheConfig;
import com.fr.io.sync.monitor.SubRepositoryAlterationListener;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleContext;
import com.fr.stable.Filter;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.ArrayList;
import java.util.List;

public class CacheSyncExecutor implements ResourceConsistenceExecutor {

    /**
     * Built lazily by initMonitor and reset to null by terminalMonitor, so a stop followed by a
     * start builds fresh observers.
     */
    private ResourceAlterationMonitor monitor;

    public static ResourceConsistenceExecutor getInstance() {
        // Returns the ticket's executor: the cluster RPC proxy once it has been built, otherwise
        // the plain instance.
        return CacheSyncExecutorTicket.getInstance().getExecutor();
    }

    @Override
    public void execute() {
        // getMode is not a pure read; each call also stores the computed mode in
        // ResourceCacheConfig.
        if (getMode() != EhCacheMode.NONE) {
            try {
                addCacheLayer();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        } else {
            FineLoggerFactory.getLogger().debug("{} would not start!", "CACHE_LAYER");
        }
    }

    @Override
    public void update() throws Exception {
        // Only the monitor is started here; unlike execute, no cache repository is installed.
        if (getMode() == EhCacheMode.NONE) {
            FineLoggerFactory.getLogger().error("resource cache disable, no need to start monitor!");
            return;
        }
        startMonitor();
    }

    @Override
    public void hangup() throws Exception {
        pauseMonitor();
    }

    @Override
    public void resume() throws Exception {
        resumeMonitor();
    }

    @Override
    public void shutdown() {
        // removeCacheLayer stops the monitor only when a cache repository is current;
        // terminalMonitor then stops it in every case and is harmless when monitor is already
        // null.
        removeCacheLayer();
        terminalMonitor();
    }

    private void addCacheLayer() {
        // Exceptions from initialization, switching or monitor start are logged here and not
        // passed on to execute.
        try {
            // init ResourceSyncContext
            ResourceSyncContext.initialize(ResourceModuleContext.getRealCurrentRepo(), getMode());

            // try to switch to CACHE_LAYER
            switchToSyncRepo();

            // start monitor
            startMonitor();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private void removeCacheLayer() {
        try {
            String currentName = ResourceModuleContext.getCurrentRepo().getRepoName();
            // Only a current CACHE_LAYER or RTO repository is discarded; for any other repository
            // this method leaves the monitor and context untouched.
            if (currentName.equals("CACHE_LAYER") || currentName.equals("RTO")) {
                // stop monitor first
                terminalMonitor();
                // discard the current cache repository from repository manager
                ResourceModuleContext.getManager().discard(ResourceModuleContext.getCurrentRepo().getRepoName());

                // dispose ResourceSyncContext
                ResourceSyncContext.dispose();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private void switchToSyncRepo() throws RepositoryException {
        FineLoggerFactory.getLogger().debug("Waiting for ResourceSyncContext initiation complete...");
        // Polls every 100 ms with no timeout until the status is INITIATED. An interrupt is logged,
        // the interrupt flag is restored and the wait is abandoned.
        while (true) {
            // The EhCache profile is created on the work root reported by
            // ResourceSyncContext.getSub(), and masking happens only after it is installed.
            if (ResourceSyncContext.getStatus() == ResourceSyncContext.Status.INITIATED) {
                FineLoggerFactory.getLogger().debug("ResourceSyncContext initiation completed!");
                // init complete, install the EhCache repository
                ResourceModuleContext.getInstaller().install(ProfileFactory
                        .create("EhCache", "CACHE_LAYER", ResourceSyncContext.getSub().getWorkRoot()));

                // mask the underlying repository with CACHE_LAYER
                ResourceModuleContext.getManager().mask("CACHE_LAYER");
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private EhCacheMode getMode() {
        // Mode table: designer startup gives NONE; in a cluster, a shared repository gives
        // CLUSTER_CACHE if cacheable and NONE otherwise, and an unshared one gives CLUSTER_SYNC
        // whether cacheable or not; standalone gives STANDALONE if cacheable and NONE otherwise.
        EhCacheMode finalMode = EhCacheMode.NONE;
        if (!ModuleContext.isDesignerStartup()) {
            if (ClusterBridge.isClusterMode()) {
                if (ResourceModuleContext.getConfig().isRepoShared()) {
                    if (ResourceModuleContext.getConfig().cacheable()) {
                        finalMode = EhCacheMode.CLUSTER_CACHE;
                    }
                } else {
                    finalMode = EhCacheMode.CLUSTER_SYNC;
                }
            } else if (ResourceModuleContext.getConfig().cacheable()) {
                finalMode = EhCacheMode.STANDALONE;
            }
        }
        // Copied into a final local so the anonymous worker can read it.
        final EhCacheMode capturedMode = finalMode;
        Configurations.update(new WorkerAdaptor(ResourceCacheConfig.class) {

            public void run() {
                ResourceCacheConfig.getInstance().setCacheMode(capturedMode);
            }
        });

        return finalMode;
    }

    private void initMonitor() {

        if (monitor != null) {
            for (ResourceAlterationObserver observer : monitor.getObservers()) {
                observer.destroy();
            }
        }

        List<ResourceAlterationObserver> observerList = new ArrayList<ResourceAlterationObserver>();
        // One observer per folder from WebInfResourceFolders; each ignores paths whose file name
        // is .DS_Store and reports changes to its own SubRepositoryAlterationListener.
        for (String workRoot : WebInfResourceFolders.get()) {
            ResourceAlterationObserver observer = new ResourceAlterationObserver(workRoot,
                    new Filter<String>() {
                        @Override
                        public boolean accept(String path) {
                            return !ResourceIOUtils.getName(path).equals(".DS_Store");
                        }
                    });
            observer.addListener(new SubRepositoryAlterationListener());
            observerList.add(observer);
        }

        // The polling interval is read from ResourceCacheConfig when the monitor is built, so a
        // later change applies only after the monitor is rebuilt.
        monitor = new ResourceAlterationMonitor(ResourceCacheConfig.getInstance().getMonitorInterval(),
                observerList.toArray(new ResourceAlterationObserver[0]));
    }

    public void startMonitor() throws Exception {
        // Any exception from building or starting the monitor is rethrown as a new Exception
        // carrying the already-running message.
        try {
            if (monitor == null) {
                initMonitor();
            }
            monitor.start();
            FineLoggerFactory.getLogger().info("Resource Alteration Monitor is started!");
        } catch (Exception e) {
            throw new Exception("Monitor is already running, no need to start again!");
        }
    }

    private void pauseMonitor() {
        // Pause and resume do nothing until a monitor has been built.
        if (monitor != null) {
            monitor.pause();
            FineLoggerFactory.getLogger().info("Resource Alteration Monitor is paused!");
        }
    }

    private void resumeMonitor() {
        if (monitor != null) {
            monitor.resume();
            FineLoggerFactory.getLogger().info("Resource Alteration Monitor is resumed!");
        }
    }

    private void terminalMonitor() {
        // monitor is set to null in the finally block even when stop throws, so the next
        // startMonitor builds a new one.
        try {
            if (monitor != null) {
                monitor.stop();
                FineLoggerFactory.getLogger().info("Resource Alteration Monitor is stopped!");
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("intend to stop monitor, but monitor is not running!");
        } finally {
            monitor = null;
        }
    }
}
