/*
 * Installs a new single-process cluster into ClusterBridge on start, and clears it with null on
 * stop.
 */
package com.fr.cluster.engine.activator.standalone;

import com.fr.cluster.ClusterBridge;
import com.fr.module.Activator;

public class StandaloneModeActivator extends Activator {
	@Override
	public void start() {
		ClusterBridge.setCluster(new StandaloneCore());
	}

	@Override
	public void stop() {
		ClusterBridge.setCluster(null);
	}
}
