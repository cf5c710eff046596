/*
 * Fluent builder for a cluster context: each setter returns the builder so options can be chained
 * before build creates the context.
 */
package com.fr.cluster.engine.transport.context;

import com.fr.cluster.engine.transport.context.components.ClusterMessageDispatcher;

public interface ClusterContextBuilder {

	public ClusterContextBuilder setDiscardOwnMessage(boolean discardOwnMessage);

	public ClusterContextBuilder setForceSyncAll(boolean forceSyncAll);

	public ClusterContextBuilder setMessageDispatcher(ClusterMessageDispatcher<?> dispatcher);

	public ClusterContext build();
}
