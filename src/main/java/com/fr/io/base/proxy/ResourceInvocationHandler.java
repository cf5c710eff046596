/*
 * Dynamic-proxy handler that wraps a repository object and guards each call with a cluster file
 * lock from the LockFactory. Reading methods get a read lock and writing methods get a write lock
 * on the path given as the call's first argument; any other method goes straight to the delegate
 * without a lock. The lock is released in a finally block, and reflection's
 * InvocationTargetException is unwrapped so callers see the delegate's own exception.
 */
package com.fr.io.base.proxy;

import com.fr.io.lock.ClusterFileLock;
import com.fr.io.lock.LockFactory;
import com.fr.io.repository.ResourceRepository;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * 资源操作代理.
 * 加锁,读写拆分.
 */
public class ResourceInvocationHandler implements InvocationHandler {

    /**
     * Matched by Method equality against the Method the proxy passes to invoke, so only these
     * exact ResourceRepository signatures are locked.
     */
    private static Set<Method> writeMethods = new HashSet<Method>();
    private static Set<Method> readMethods = new HashSet<Method>();

    static {
        try {
            readMethods.add(ResourceRepository.class.getMethod("read", String.class));
            readMethods.add(ResourceRepository.class.getMethod("list", String.class));
            readMethods.add(ResourceRepository.class.getMethod("list", String.class, Filter.class));
            readMethods.add(ResourceRepository.class.getMethod("exist", String.class));
            readMethods.add(ResourceRepository.class.getMethod("isDirectory", String.class));

            writeMethods.add(ResourceRepository.class.getMethod("delete", String.class));
            writeMethods.add(ResourceRepository.class.getMethod("createDirectory", String.class));
            writeMethods.add(ResourceRepository.class.getMethod("copy", String.class, String.class));
            writeMethods.add(ResourceRepository.class.getMethod("write", String.class, InputStream.class));
            writeMethods.add(ResourceRepository.class.getMethod("appendWrite", String.class, InputStream.class));
            writeMethods.add(ResourceRepository.class.getMethod("appendWrite", String.class, byte[].class));
            writeMethods.add(ResourceRepository.class.getMethod("rename", String.class, String.class));
        } catch (NoSuchMethodException e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
    }

    private Object delegate;
    private LockFactory lockFactory;

    public ResourceInvocationHandler(Object delegate, LockFactory lockFactory) {
        this.delegate = delegate;
        this.lockFactory = lockFactory;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return invokeWithLock(proxy, method, args);
        } catch (InvocationTargetException e) {
            // Rethrows the delegate's original exception, so a proxy caller sees, for example, an
            // IOException from write rather than a reflection wrapper.
            throw e.getTargetException();
        }
    }

    private Object invokeWithLock(Object proxy, Method method, Object[] args) throws Throwable {

        ClusterFileLock lock = getLock(method, args);
        if (lock != null) {
            try {
                // The lock is held across method.invoke, so the whole delegate call runs inside
                // the locked region; release runs in finally even when the call throws.
                lock.lock();
                return method.invoke(delegate, args);
            } finally {
                lock.release();
            }
        } else {
            return method.invoke(delegate, args);
        }
    }

    private ClusterFileLock getLock(Method method, Object[] args) {
        if (readMethods.contains(method)) {
            return getReadLock(getResourcePath(method, args));
        }
        if (writeMethods.contains(method)) {
            return getWriteLock(getResourcePath(method, args));
        }
        return null;
    }

    private ClusterFileLock getWriteLock(String resourcePath) {
        return lockFactory.newWriteLock(resourcePath);
    }

    private ClusterFileLock getReadLock(String resourcePath) {
        return lockFactory.newReadLock(resourcePath);
    }

    private String getResourcePath(Method method, Object[] args) {
        if (writeMethods.contains(method) || readMethods.contains(method)) {
            // Every listed method takes the resource path as its first parameter; for example,
            // copy(from, to) and rename(from, to) lock only on the first path.
            return (String)args[0];
        } else {
            return null;
        }
    }
}
