/*
 * Picks one of four ways to run a call both locally, by reflection on the target, and remotely
 * through ClusterInvoker.invokeAll. The async flag decides whether remote results are handed
 * straight to RemoteResultHandlerHelper.finish or delivered to the handler through an adaptor. The
 * localFirst flag decides whether the local call runs before or after the remote one. Every
 * strategy returns the local result.
 */
package com.fr.cluster.engine.rpc.proxy.components;

import com.fr.cluster.rpc.base.ClusterInvoker;
import com.fr.cluster.rpc.proxy.RPCInvokeStrategy;
import com.fr.cluster.rpc.proxy.RemoteResultHandler;
import com.fr.cluster.rpc.proxy.RemoteResultHandlerHelper;
import com.fr.rpc.Invocation;

public class DefaultInvokeStrategyFactory {

	private static final DefaultInvokeStrategyFactory INSTANCE = new DefaultInvokeStrategyFactory();

	private DefaultInvokeStrategyFactory() {
	}

	public static DefaultInvokeStrategyFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * For example, async true and localFirst false gives AsyncInvokeLocalLater, which starts the
	 * remote calls before running the method here.
	 */
	public RPCInvokeStrategy build(boolean async, boolean localFirst){
		if (async && localFirst) {
			return new AsyncInvokeLocalFirst();
		} else if (async) {
			return new AsyncInvokeLocalLater();
		} else if (localFirst) {
			return new SyncInvokeLocalFirst();
		} else {
			return new SyncInvokeLocalLater();
		}
	}

	private class SyncInvokeLocalLater implements RPCInvokeStrategy {
		@Override
		public Object invoke(ClusterInvoker invoker, Object target, Invocation invocation, RemoteResultHandler handler) throws Throwable {
			RemoteResultHandlerHelper.finish(handler, invocation, invoker.invokeAll(invocation));
			return invocation.getMethod().invoke(target, invocation.getParams());
		}
	}

	private class SyncInvokeLocalFirst implements RPCInvokeStrategy {
		@Override
		public Object invoke(ClusterInvoker invoker, Object target, Invocation invocation, RemoteResultHandler handler) throws Throwable {
			// Running locally first means a local exception propagates before any remote call is
			// made.
			Object result = invocation.getMethod().invoke(target, invocation.getParams());
			RemoteResultHandlerHelper.finish(handler, invocation, invoker.invokeAll(invocation));
			return result;
		}
	}

	private class AsyncInvokeLocalLater implements RPCInvokeStrategy {
		@Override
		public Object invoke(ClusterInvoker invoker, Object target, Invocation invocation, RemoteResultHandler handler) throws Throwable {
			// Results are not collected here as in the sync strategies but go to the handler
			// through an adaptor built from it.
			invoker.invokeAll(invocation, RemoteResultHandlerHelper.newAdaptor(handler));
			return invocation.getMethod().invoke(target, invocation.getParams());
		}
	}

	private class AsyncInvokeLocalFirst implements RPCInvokeStrategy {
		@Override
		public Object invoke(ClusterInvoker invoker, Object target, Invocation invocation, RemoteResultHandler handler) throws Throwable {
			Object result = invocation.getMethod().invoke(target, invocation.getParams());
			invoker.invokeAll(invocation, RemoteResultHandlerHelper.newAdaptor(handler));
			return result;
		}
	}
}
