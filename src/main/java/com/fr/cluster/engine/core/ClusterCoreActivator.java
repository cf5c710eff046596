/*
 * Starts and stops the cluster core module. Start marks the node as outside the cluster, connects
 * the core channel, registers the core with ClusterBridge and then checks jar consistence with the
 * cluster. Stop unregisters the core before disconnecting the channel.
 */
package com.fr.cluster.engine.core;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.core.ClusterNodeState;
import com.fr.cluster.core.event.ClusterStateChangeEvent;
import com.fr.cluster.engine.assist.consistence.ClusterConsistenceUtil;
import com.fr.event.EventDispatcher;
import com.fr.module.Activator;
import com.fr.stable.lifecycle.LifecycleFatalError;

/**
 * 集群核心模块的启动和停止
 */
public class ClusterCoreActivator extends Activator {
    /**
     * 集群启动
     */
    @Override
    public void start() {
        // The state change is fired before connecting, so listeners treat the node as outside
        // until it has joined.
        EventDispatcher.fire(ClusterStateChangeEvent.StateChanged, ClusterNodeState.OutSide);

        // core 连接
        ClusterCore.getInstance().connect();
        //连接后注册集群
        ClusterBridge.setCluster(ClusterCore.getInstance());
        // The check needs a registered, connected cluster, so it runs only after registration.
        validateClusterConsistence();
    }

    /**
     * 集群停止
     */
    @Override
    public void stop() {
        // Unregistered first so nothing reaches the core through the bridge while its channel is
        // closing.
        ClusterBridge.setCluster(null);
        // core 断开
        ClusterCore.getInstance().disconnect();
    }

    /**
     * 验证集群环境中ClassLoader里jar包的一致性，加入新节点时用到
     */
    private void validateClusterConsistence() {
        //这里需要验证集群的核心jar包是否一致，不一致时
        //退出集群并抛出错误信息
        if (!ClusterConsistenceUtil.validateJarConsistence4NewNode()) {
            // On mismatch, start is undone in the same order as stop, and the error aborts
            // startup.
            ClusterBridge.setCluster(null);
            ClusterCore.getInstance().disconnect();

            throw new LifecycleFatalError(ClusterConsistenceUtil.getClusterJoinFailedMessage().getContent());
        }
    }
}
