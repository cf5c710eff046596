/*
 * Byte Buddy delegation target: it runs the original method through the @SuperCall callable and
 * logs the elapsed wall-clock time at debug level.
 */
package com.fr.intelli.metrics;

import com.fr.log.FineLoggerFactory;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.Origin;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.RuntimeType;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.SuperCall;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * 耗时监控: logs how long each call of a {@link Compute} method took.
 */
public class MonitorInterceptor {
    @RuntimeType
    public static Object intercept(@Origin Method method, @SuperCall Callable<?> callable) throws Exception {
        long start = System.currentTimeMillis();
        try {
            return callable.call();
        } finally {
            // This sits in finally, so calls that throw are timed too and their exception still
            // propagates. Example log line: "com.a.Foo.bar took 12 ms".
            FineLoggerFactory.getLogger().debug("{}.{} took {} ms", method.getDeclaringClass().getName(), method.getName(), System.currentTimeMillis() - start);
        }
    }
}
