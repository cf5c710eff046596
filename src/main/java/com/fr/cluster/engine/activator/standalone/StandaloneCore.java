/*
 * Implements the cluster contract for a single process. It reports non-cluster mode, returns the
 * shared config instance, and hands out one lock factory and a one-node view, both created once in
 * the constructor and reused.
 */
package com.fr.cluster.engine.activator.standalone;

import com.fr.cluster.base.ClusterConfig;
import com.fr.cluster.core.Cluster;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.core.ClusterView;
import com.fr.cluster.engine.base.FineClusterConfig;
import com.fr.cluster.lock.ClusterLockFactory;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.EventTrigger;
import com.fr.event.Null;
import com.fr.stable.Filter;

class StandaloneCore implements Cluster {
	private final ClusterLockFactory lockFactory;
	private final StandaloneView view;

	StandaloneCore() {
		this.lockFactory = new StandaloneLockFactory();
		this.view = new StandaloneView();
	}

	@Override
	public ClusterConfig getConfig() {
		return FineClusterConfig.getInstance();
	}

	@Override
	public boolean isClusterMode() {
		return false;
	}

	@Override
	public ClusterLockFactory getLockFactory() {
		return lockFactory;
	}

	@Override
	public ClusterView getView() {
		return view;
	}

	@Override
	public EventTrigger getClusterEventTrigger(Filter<ClusterNode> filter) {
		// The filter is never consulted. Each call, sync or async, goes straight to the local
		// event dispatcher, so listeners in this process receive every event.
		return new EventTrigger() {
			@Override
			public void fire(Event<Null> event) {
				EventDispatcher.fire(event);
			}

			@Override
			public <T> void fire(Event<T> event, T parameter) {
				EventDispatcher.fire(event, parameter);
			}

			@Override
			public void asyncFire(Event<Null> event) {
				EventDispatcher.asyncFire(event);
			}

			@Override
			public <T> void asyncFire(Event<T> event, T parameter) {
				EventDispatcher.asyncFire(event, parameter);
			}
		};
	}

	/**
	 * The three node setters do nothing, so the single node keeps its ID as its name, a null IP
	 * and its fixed port.
	 */
	@Override
	public void setNodeName(String nodeId, String nodeName) {

	}

	@Override
	public void setNodeIP(String nodeId, String nodeIP) {

	}

	@Override
	public void setNodeHttpPort(String nodeId, int nodeHttpPort) {

	}
}
