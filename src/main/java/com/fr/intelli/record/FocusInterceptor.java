/*
 * Byte Buddy interceptor that runs the original method first and then, unless it returned
 * FocusPolicy.IGNORE, builds a FocusPoint from the method's Focus annotation and submits it to the
 * registry's metric. The original result is always passed back unchanged.
 */
package com.fr.intelli.record;

import com.fr.third.net.bytebuddy.implementation.bind.annotation.Origin;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.RuntimeType;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.SuperCall;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public class FocusInterceptor {
    @RuntimeType
    public static Object intercept(@Origin Method method, @SuperCall Callable<?> callable) throws Exception {
        Object result = callable.call();
        // 不关注
        if (FocusPolicy.IGNORE == result) {
            return result;
        }
        // The id, text and source all come from this annotation, so the intercepted method must
        // carry Focus.
        Focus annotation = method.getAnnotation(Focus.class);
        FocusPoint point = FocusPoint.create(annotation.id(),
                annotation.text(), annotation.source().toInt());

        MetricRegistry.getMetric().submit(point);
        return result;
    }
}
