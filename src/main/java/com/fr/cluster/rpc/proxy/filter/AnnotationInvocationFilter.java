/*
 * Accepts an RPC invocation only when its target method carries the BroadCast annotation; every
 * other invocation is rejected.
 */
package com.fr.cluster.rpc.proxy.filter;

import com.fr.rpc.Invocation;
import com.fr.stable.Filter;

public class AnnotationInvocationFilter implements Filter<Invocation> {
    @Override
    public boolean accept(Invocation invocation) {
        return invocation.getMethod().getAnnotation(BroadCast.class) != null;
    }
}
