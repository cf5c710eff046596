package com.fr.cluster.engine.assist.monitor.impl.time;

/**
 * 读取某节点的系统时间
 */
public interface ClusterTimeMeasure {

    /**
     * @param sourceId 读取时间的节点
     * @return 该节点的当前时间(毫秒)
     */
    long getCurrentTime(String sourceId);
}
