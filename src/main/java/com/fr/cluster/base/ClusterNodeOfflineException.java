/*
 * Runtime exception reporting that a named cluster node is offline; the node name goes into the
 * message and the error code is fixed.
 */
package com.fr.cluster.base;

import com.fr.intelligence.IntelligenceRuntimeException;

/**
 * 集群节点已经离线
 */
public class ClusterNodeOfflineException extends IntelligenceRuntimeException {

    /**
     * 构造函数
     * @param nodeName 节点名
     */
    public ClusterNodeOfflineException(String nodeName){
        super("The node " + nodeName + " is off line");
    }

    @Override
    public String errorCode() {
        return "000000";
    }
}
