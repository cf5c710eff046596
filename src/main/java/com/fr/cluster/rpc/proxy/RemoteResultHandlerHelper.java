/*
 * Routes per-node RPC results to a RemoteResultHandler. Each Result goes to onSuccess or onError
 * depending on whether it carries an exception, and finish follows once after all results. With a
 * null handler every call does nothing. An exception thrown by the handler is logged rather than
 * passed on, so one failing callback does not stop the remaining results or finish.
 */
package com.fr.cluster.rpc.proxy;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.rpc.base.ClusterInvokeHandler;
import com.fr.log.FineLoggerFactory;
import com.fr.rpc.Invocation;
import com.fr.rpc.Result;

import java.util.Map;

/**
 *  {@link RemoteResultHandler} 的一些静态方法
 */
public abstract class RemoteResultHandlerHelper {


    /**
     * 迭代对结果集的处理
     *
     * @param handler 回调接口
     * @param invocation 调用对象
     * @param results 调用结果集
     */
    public static void finish(RemoteResultHandler handler,Invocation invocation,Map<ClusterNode, Result> results){
        // A null map skips finish as well, so the handler is not called at all; an empty map still
        // gets finish.
        if (results == null) {
            return;
        }
        for (Map.Entry<ClusterNode, Result> entry : results.entrySet()) {
            RemoteResultHandlerHelper.dispatch(entry.getKey(), invocation, entry.getValue(), handler);
        }
        RemoteResultHandlerHelper.finish(handler);
    }


    /**
     * Adapts the handler to ClusterInvokeHandler for results that arrive one at a time. They get
     * the same dispatch and logging, but the invoker decides when finish is called.
     */
    public static ClusterInvokeHandler newAdaptor(final RemoteResultHandler handler) {

        return new ClusterInvokeHandler() {
            @Override
            public void done(ClusterNode target, Invocation inv, Result result) {
                dispatch(target, inv, result, handler);
            }

            @Override
            public void finish() {
                RemoteResultHandlerHelper.finish(handler);
            }
        };
    }

    private static void dispatch(ClusterNode target, Invocation inv, Result result, RemoteResultHandler handler) {
        // A result counts as a success whenever it has no exception, even if its value is null.
        if (result.getException() == null) {
            onSuccess(handler,  target, inv, result.get());
        } else {
            onError(handler,  target, inv, result.getException());
        }
    }

    private static void onSuccess(RemoteResultHandler handler, ClusterNode target, Invocation inv, Object result) {
        if(handler==null){
            return;
        }
        try {
            handler.onSuccess(target, inv, result);
        } catch (Throwable throwable) {
            FineLoggerFactory.getLogger().error(throwable.getMessage(), throwable);
        }
    }

    private static void onError(RemoteResultHandler handler,ClusterNode target, Invocation inv, Throwable error) {
        if(handler==null){
            return;
        }
        try {
            handler.onError( target, inv, error);
        } catch (Throwable throwable) {
            FineLoggerFactory.getLogger().error(throwable.getMessage(), throwable);
        }
    }

    private static void finish(RemoteResultHandler handler) {
        if(handler==null){
            return;
        }
        try {
            handler.finish();
        } catch (Throwable throwable) {
            FineLoggerFactory.getLogger().error(throwable.getMessage(), throwable);
        }
    }


}
