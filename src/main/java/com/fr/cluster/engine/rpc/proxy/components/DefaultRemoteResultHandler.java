/*
 * Handles remote call outcomes by ignoring successes and logging each failure as a block framed by
 * dashed lines.
 */
package com.fr.cluster.engine.rpc.proxy.components;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.rpc.proxy.AbstractRemoteResultHandler;
import com.fr.log.FineLoggerFactory;
import com.fr.rpc.Invocation;

public class DefaultRemoteResultHandler extends AbstractRemoteResultHandler {

	/**
	 * Successful replies need no action here.
	 */
	@Override
	public void onSuccess(ClusterNode node, Invocation invocation, Object response) {

	}

	@Override
	public void onError(ClusterNode node, Invocation invocation, Throwable error) {
		FineLoggerFactory.getLogger().error("------------------------------------------------------------");
		// Names the current node as the sender and the given node as the receiver, then logs the
		// invocation and the error with its stack trace.
		FineLoggerFactory.getLogger().error("RPC Error from " + ClusterBridge.getView().getCurrent().getName() + " to " + node.getName() + ".");
		FineLoggerFactory.getLogger().error("Invocation : " + invocation.toString());
		FineLoggerFactory.getLogger().error("Error :");
		FineLoggerFactory.getLogger().error(error.getMessage(), error);
		FineLoggerFactory.getLogger().error("------------------------------------------------------------");
	}
}
