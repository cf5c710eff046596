/*
 * Accepts an invocation only when its Method object carries the SyncMethod annotation.
 */
package com.fr.cluster.rpc.proxy;

import com.fr.rpc.Invocation;
import com.fr.stable.Filter;

/**
 * 集群内同步方法过滤器
 */
public class SyncMethodFilter implements Filter<Invocation> {

    @Override
    public boolean accept(Invocation invocation) {
        return  invocation.getMethod().getAnnotation(SyncMethod.class) != null;
    }
}
