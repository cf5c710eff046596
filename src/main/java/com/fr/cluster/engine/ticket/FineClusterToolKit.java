/*
 * Gives the cluster layer one entry point to its connection factory, invoker factory and RPC proxy
 * factory. The connection factory is the context built for the CHANNEL stack type when this class
 * loads, which connects a channel at that moment. Afterwards ClusterTransportManager rejects
 * another builder for that type.
 */
package com.fr.cluster.engine.ticket;

import com.fr.cluster.engine.core.jchannel.ProtocolStackType;
import com.fr.cluster.engine.rpc.base.ClusterInvokerManager;
import com.fr.cluster.engine.rpc.proxy.FineRPCProxyFactory;
import com.fr.cluster.engine.transport.ClusterTransportManager;
import com.fr.cluster.entry.ClusterToolKit;
import com.fr.cluster.message.ClusterConnectionFactory;
import com.fr.cluster.rpc.base.ClusterInvokerFactory;
import com.fr.cluster.rpc.proxy.RPCProxyFactory;

public class FineClusterToolKit implements ClusterToolKit {

	private final static FineClusterToolKit INSTANCE = new FineClusterToolKit();

	private final ClusterConnectionFactory connectionFactory;

	private FineClusterToolKit() {
		// A failed connect surfaces as a RuntimeException from this constructor.
		this.connectionFactory = ClusterTransportManager.getInstance().newContextBuilder(ProtocolStackType.CHANNEL).build();
	}

	public static FineClusterToolKit getInstance() {
		return INSTANCE;
	}

	@Override
	public ClusterConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	@Override
	public ClusterInvokerFactory getInvokerFactory() {
		return ClusterInvokerManager.getInstance();
	}

	@Override
	public RPCProxyFactory getRPCProxyFactory() {
		return FineRPCProxyFactory.getInstance();
	}
}
