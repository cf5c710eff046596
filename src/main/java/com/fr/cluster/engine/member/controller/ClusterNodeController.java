package com.fr.cluster.engine.member.controller;

/**
 * 集群节点控制器接口：
 * <p>
 * 参见：ClusterControllerActivator
 */
interface ClusterNodeController {

    /**
     * 发送邀请.
     */
    void approach();

    /**
     * 离开节点.
     */
    void leave();
}
