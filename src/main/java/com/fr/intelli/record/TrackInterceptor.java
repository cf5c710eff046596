/*
 * Runs the original method, submits any non-null result to whichever metric is current at that
 * moment, and returns the result unchanged; if the method throws, nothing is submitted.
 */
package com.fr.intelli.record;

import com.fr.third.net.bytebuddy.implementation.bind.annotation.RuntimeType;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.SuperCall;

import java.util.concurrent.Callable;

/**
 * Records the message that a Track method returns.
 */
public class TrackInterceptor {
    @RuntimeType
    public static Object intercept(@SuperCall Callable<?> callable) throws Exception {
        Object result = callable.call();
        if (result != null) {
            MetricRegistry.getMetric().submit(result);
        }
        return result;
    }
}
