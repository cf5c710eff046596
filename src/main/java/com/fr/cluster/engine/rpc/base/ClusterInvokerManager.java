/*
 * Builds ClusterInvoker instances over one RPC transport context, created when the singleton is
 * constructed and shared by all of them. Each public create overload supplies a name from the
 * class, a timeout and an optional local target. The private create then wraps the serializers and
 * builds a ClusterClient whose server side is an Invokable, which runs incoming invocations
 * reflectively on that target. The client is handed to FineClusterInvoker.
 */
package com.fr.cluster.engine.rpc.base;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.engine.core.jchannel.ProtocolStackType;
import com.fr.cluster.engine.transport.ClusterTransportManager;
import com.fr.cluster.engine.transport.context.ClusterContext;
import com.fr.cluster.message.ClusterClient;
import com.fr.cluster.message.ClusterServer;
import com.fr.cluster.rpc.base.ClusterInvoker;
import com.fr.cluster.rpc.base.ClusterInvokerFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.rpc.FineResult;
import com.fr.rpc.Invocation;
import com.fr.rpc.Result;
import com.fr.rpc.serialization.InvocationSerializer;
import com.fr.rpc.serialization.ResultSerializer;
import com.fr.serialization.CommonSerializer;
import com.fr.serialization.Serializer;
import com.fr.serialization.SerializerSummary;

import java.lang.reflect.Method;

public class ClusterInvokerManager implements ClusterInvokerFactory {

    /**
     * Timeout handed to the client when a create overload takes none.
     */
    private static final long DEFAULT_INVOKE_TIMEOUT = 5000;
    private static final ClusterInvokerManager INSTANCE = new ClusterInvokerManager();

    private final ClusterContext context;

    private ClusterInvokerManager() {
        context = initClusterContext();
    }

    public static ClusterInvokerManager getInstance() {
        return INSTANCE;
    }

    private ClusterContext initClusterContext() {
        return ClusterTransportManager.getInstance().newContextBuilder(ProtocolStackType.RPC).build();
    }

    @Override
    public ClusterInvoker create(Class clazz, CommonSerializer<?>... serializers) {
        assert clazz != null;
        // Class-based invokers carry no local target, so incoming invocations run with a null
        // receiver. Only static methods succeed; other methods end in an exception that is stored
        // in the result.
        return create(clazz.getName(), DEFAULT_INVOKE_TIMEOUT, null, serializers);
    }

    @Override
    public ClusterInvoker create(Class clazz, long timeout, CommonSerializer<?>... serializers) {
        assert clazz != null;
        return create(clazz.getName(), timeout, null, serializers);
    }

    @Override
    public ClusterInvoker create(Object target, CommonSerializer<?>... serializers) {
        assert target != null;
        return create(target.getClass().getName(), DEFAULT_INVOKE_TIMEOUT, target, serializers);
    }

    @Override
    public ClusterInvoker create(Object target, long timeout, CommonSerializer<?>... serializers) {
        assert target != null;
        return create(target.getClass().getName(), timeout, target, serializers);
    }

    private ClusterInvoker create(String name, long timeout, Object target, CommonSerializer<?>... serializers) {
        // This check runs only when assertions are enabled; it rejects a null array or any null
        // element before they reach SerializerSummary.wrap.
        assert validateSerializers(serializers);

        Serializer serializer = SerializerSummary.wrap(serializers);

        // The client is named after the class, so every invoker built for the same class uses the
        // same name; the same wrapped serializer backs both requests and results.
        ClusterClient<Invocation, Result> client = context.<Invocation, Result>newBuilder(new Invokable(target))
                .setName(name)
                .setRequestSerializer(new InvocationSerializer(serializer))
                .setResponseSerializer(new ResultSerializer(serializer))
                .setTimeout(timeout)
                .build();

        return new FineClusterInvoker(client);
    }

    private boolean validateSerializers(CommonSerializer<?>... serializers) {
        if (serializers == null) {
            return false;
        }
        for (CommonSerializer<?> serializer : serializers) {
            if (serializer == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * rpc服务
     */
    private class Invokable implements ClusterServer<Invocation, Result> {

        private final Object target;

        private Invokable(Object target) {
            this.target = target;
        }

        @Override
        public Result handle(ClusterNode node, Invocation invocation) throws Exception {
            FineResult result = new FineResult();
            FineLoggerFactory.getLogger().debug("Cluster RPC request received from {} .Invocation : {}", node, invocation);
            try {
                // setAccessible lets non-public methods run. Any failure, including the target's
                // own exception wrapped in InvocationTargetException, is caught and returned
                // inside the result instead of being thrown to the transport.
                Method method = invocation.getMethod();
                method.setAccessible(true);
                result.setResult(method.invoke(target, invocation.getParams()));
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().debug("Cluster RPC request exception found.{}", e.getMessage());
                result.setException(e);
            }
            FineLoggerFactory.getLogger().debug("Cluster RPC request complete.");

            return result;
        }
    }
}
