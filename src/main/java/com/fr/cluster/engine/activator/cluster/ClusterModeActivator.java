/*
 * On start, takes the cluster lock keyed by this class, announces this node as outside the
 * cluster, and defers the approach command until the root module has finished starting. The lock
 * is held until that command has fired, so any other holder of the same lock waits until then.
 * Stop fires the leave command.
 */
package com.fr.cluster.engine.activator.cluster;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.core.event.ClusterStateChangeEvent;
import com.fr.cluster.engine.base.ClusterCommand;
import com.fr.cluster.lock.ClusterLock;
import com.fr.event.EventDispatcher;
import com.fr.module.Activator;
import com.fr.stable.lifecycle.LifecycleEvent;
import com.fr.stable.lifecycle.LifecycleListener;

/**
 * 启用集群时，保证集群功能可用
 */
public class ClusterModeActivator extends Activator {
	@Override
	public void start() {
		final ClusterLock startLock = ClusterBridge.getLockFactory().get(ClusterModeActivator.class);

		startLock.lock();

		EventDispatcher.fire(ClusterStateChangeEvent.StateChanged, ClusterNodeState.OutSide);

		getRoot().once(LifecycleEvent.AfterStart, new LifecycleListener() {
			@Override
			public void on() {
				try{	
					EventDispatcher.fire(ClusterCommand.APPROACH);
				}finally {
					startLock.unlock();
				}
			}
		});
	}

	@Override
	public void stop() {
		EventDispatcher.fire(ClusterCommand.LEAVE);
	}
}
