/*
 * Byte Buddy interceptor for DBMetrics methods that hands the call straight to MonitorInterceptor,
 * so database calls get the same debug timing line and the same exception behaviour.
 */
package com.fr.intelli.metrics;

import com.fr.third.net.bytebuddy.implementation.bind.annotation.Origin;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.RuntimeType;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.SuperCall;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * 数据库监控: logs how long each call of a DBMetrics method, which reads a database, took.
 */
public class DBMonitorInterceptor {
    @RuntimeType
    public static Object intercept(@Origin Method method, @SuperCall Callable<?> callable) throws Exception {
        return MonitorInterceptor.intercept(method, callable);
    }
}
