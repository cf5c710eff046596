/*
 * Lists the cluster subsystems that each get their own protocol stack. Each has a default start
 * port, and the ports step by 10. The template file name and the stack name are both derived from
 * the constant's name.
 */
package com.fr.cluster.engine.core.jchannel;

import com.fr.cluster.engine.base.FineClusterConfig;

/**
 * 协议类型。
 */
public enum ProtocolStackType {
    CORE(7800),             //核心模块

    RPC(7810),            //RPC

    CHANNEL(7820),              //channel

    FILE_SYNC(7830),        //文件同步

    GENERAL_CACHE(7840),    //普通缓存

    DB_CACHE(7850),         //DB缓存

    SHARED_COLLECTION(7860);  //分布式集合

    private static final String POST_FIX = ".xml";

    private final int defaultStartPort;

    ProtocolStackType(int defaultStartPort) {
        this.defaultStartPort = defaultStartPort;
    }

    /**
     * For example, FILE_SYNC gives "file_sync.xml", which JChannelFactory joins onto the TCP or
     * UDP template directory.
     */
    public String getConfigPath() {
        return this.toString().toLowerCase() + POST_FIX;
    }

    /**
     * The cluster name is prefixed directly with no separator. Cluster name "c" and DB_CACHE give
     * "cDB_CACHE".
     */
    public String getName() {
        return FineClusterConfig.getInstance().getClusterName() + this.toString();
    }

    public int getDefaultStartPort() {
        return defaultStartPort;
    }
}
