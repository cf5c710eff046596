/*
 * Sends RPC invocations through a ClusterClient, either to one node or cast to all, in blocking
 * and callback forms. Exceptions thrown by the client are not rethrown; they become a FineResult
 * carrying the exception, attributed to the local node taken from the cluster view. The callback
 * forms route results through HandlerExecutor, which calls done for each result and then finish.
 * It logs any handler failure so that finish still runs.
 */
package com.fr.cluster.engine.rpc.base;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.core.ClusterCore;
import com.fr.cluster.message.ClusterClient;
import com.fr.cluster.message.components.MessageCastHandler;
import com.fr.cluster.message.components.MessageResultHandler;
import com.fr.cluster.rpc.base.ClusterInvokeHandler;
import com.fr.cluster.rpc.base.ClusterInvoker;
import com.fr.log.FineLoggerFactory;
import com.fr.rpc.FineResult;
import com.fr.rpc.Invocation;
import com.fr.rpc.Result;

import java.util.HashMap;
import java.util.Map;

class FineClusterInvoker implements ClusterInvoker {

    private final ClusterClient<Invocation, Result> client;

    FineClusterInvoker(ClusterClient<Invocation, Result> client) {
        assert client != null;
        this.client = client;
    }

    @Override
    public Result invoke(ClusterNode node, Invocation invocation) {
        assert node != null;
        assert invocation != null;

        try {
            FineLoggerFactory.getLogger().debug("Cluster RPC invocation : {}", invocation);
            return client.send(node, invocation);
        } catch (Exception e) {
            // A failed send comes back as a result with the exception set, so callers check the
            // result rather than catching.
            return wrapConnectionError(e);
        }
    }

    @Override
    public Map<ClusterNode, Result> invokeAll(Invocation invocation) {
        try {
            FineLoggerFactory.getLogger().debug("Cluster RPC invocation : {}", invocation);
            return client.cast(invocation);
        } catch (Exception e) {
            // On failure the map has a single entry, keyed by the current node rather than by any
            // remote member.
            return wrapConnectionErrorMap(e);
        }
    }

    @Override
    public void invoke(final ClusterNode node, final Invocation invocation, final ClusterInvokeHandler handler) {
        try {
            FineLoggerFactory.getLogger().debug("Cluster RPC invocation : {}", invocation);
            client.send(node, invocation, new MessageResultHandler<Result>() {
                @Override
                public void done(Result result) {
                    // done comes before finish, and both are guarded, so a throwing handler cannot
                    // stop finish from being called.
                    HandlerExecutor.done(handler, invocation, node, result);
                    HandlerExecutor.finish(handler);
                }
            });
        } catch (Exception e) {
            // When send throws, the handler still gets one done, for the current node with the
            // error result, followed by finish.
            HandlerExecutor.done(handler, invocation, ClusterCore.getInstance().getView().getCurrent(), wrapConnectionError(e));
            HandlerExecutor.finish(handler);
        }
    }

    @Override
    public void invokeAll(final Invocation invocation, final ClusterInvokeHandler handler) {
        try {
            FineLoggerFactory.getLogger().debug("Cluster RPC invocation : {}", invocation);
            client.cast(invocation, new MessageCastHandler<Result>() {
                @Override
                public void done(Map<ClusterNode, Result> map) {
                    // One done for each node in the returned map, then a single finish after all
                    // of them.
                    for (Map.Entry<ClusterNode, Result> entry : map.entrySet()) {
                        HandlerExecutor.done(handler, invocation, entry.getKey(), entry.getValue());
                    }
                    HandlerExecutor.finish(handler);
                }
            });
        } catch (Exception e) {
            HandlerExecutor.done(handler, invocation, ClusterCore.getInstance().getView().getCurrent(), wrapConnectionError(e));
            HandlerExecutor.finish(handler);
        }
    }

    private Map<ClusterNode, Result> wrapConnectionErrorMap(Exception e) {
        Map<ClusterNode, Result> map = new HashMap<ClusterNode, Result>();
        map.put(ClusterCore.getInstance().getView().getCurrent(), wrapConnectionError(e));
        return map;
    }

    private Result wrapConnectionError(Exception e) {
        FineResult result = new FineResult();
        result.setException(e);
        return result;
    }

    /**
     * Both methods do nothing for a null handler. Any Throwable from the handler is logged and
     * swallowed so that it cannot propagate into the client callback or the caller.
     */
    private static class HandlerExecutor {

        static void done(ClusterInvokeHandler handler, Invocation invocation, ClusterNode node, Result result) {
            if (handler != null) {
                try {
                    handler.done(node, invocation, result);
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }

        static void finish(ClusterInvokeHandler handler) {
            if (handler != null) {
                try {
                    handler.finish();
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }
}
