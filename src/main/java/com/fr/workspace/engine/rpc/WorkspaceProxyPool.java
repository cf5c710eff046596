/*
 * Serves the objects of a remote workspace as java.lang.reflect proxies. Each method call is
 * packed with its arguments into an Invocation, serialized, and sent as bytes through the one
 * WorkspaceChannel. The reply bytes are deserialized into a Result. One proxy per interface type
 * is cached in a concurrent map, and all proxies share the channel, which close() shuts for every
 * one of them.
 */
package com.fr.workspace.engine.rpc;

import com.fr.rpc.Invocation;
import com.fr.rpc.Result;
import com.fr.rpc.serialization.InvocationSerializer;
import com.fr.rpc.serialization.ResultSerializer;
import com.fr.serialization.SerializerHelper;
import com.fr.workspace.engine.channel.WorkspaceChannel;
import com.fr.workspace.pool.WorkObjectPool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The objects of a remote workspace: proxies that send each call through the channel and return
 * what the server's object returned, or throw what it threw.
 */
public class WorkspaceProxyPool implements WorkObjectPool {

    private final WorkspaceChannel channel;

    /**
     * Keyed by the requested interface. Entries are only ever added, so later get calls with the
     * same type return the same proxy.
     */
    private final Map<Class<?>, Object> proxies = new ConcurrentHashMap<Class<?>, Object>();

    public WorkspaceProxyPool(WorkspaceChannel channel) {
        this.channel = channel;
    }

    @Override
    public <T> T get(Class<T> type) {
        Object proxy = proxies.get(type);
        if (proxy == null) {
            // Proxy.newProxyInstance accepts only interfaces, so type must be an interface; the
            // proxy is defined in the type's own class loader.
            proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    byte[] request = SerializerHelper.serialize(Invocation.create(method, args), InvocationSerializer.getDefault());
                    Result result = SerializerHelper.deserialize(channel.send(request), ResultSerializer.getDefault());
                    // The server's exception is thrown here in place of a value. Checked
                    // exceptions that the called method does not declare reach the caller wrapped
                    // in UndeclaredThrowableException by the proxy mechanism.
                    if (result.getException() != null) {
                        throw result.getException();
                    }
                    return result.get();
                }
            });
            proxies.put(type, proxy);
        }
        return type.cast(proxy);
    }

    /**
     * Closes the channel.
     */
    @Override
    public void close() {
        channel.close();
    }
}
