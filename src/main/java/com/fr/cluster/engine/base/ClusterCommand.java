package com.fr.cluster.engine.base;

import com.fr.event.BaseEvent;
import com.fr.event.Event;
import com.fr.event.Null;
import com.fr.stable.collections.combination.Pair;
import com.fr.third.jgroups.View;

/**
 * 集群命令
 */
public class ClusterCommand {

    /**
     * 节点加入集群
     */
    public static final Event<Null> APPROACH = new BaseEvent<Null>();

    /**
     * 节点离开集群
     */
    public static final Event<Null> LEAVE = new BaseEvent<Null>();

    /**
     * JGroups给出新的视图
     */
    public static final Event<View> REFRESH = new BaseEvent<View>();

    /**
     * 节点改名, 参数为(节点ID, 名字)
     */
    public static final Event<Pair<String, String>> UPDATE_NODE_NAME = new BaseEvent<Pair<String, String>>();

    /**
     * 节点IP改变, 参数为(节点ID, IP)
     */
    public static final Event<Pair<String, String>> UPDATE_NODE_IP = new BaseEvent<Pair<String, String>>();

    /**
     * 节点HTTP端口改变, 参数为(节点ID, 端口)
     */
    public static final Event<Pair<String, Integer>> UPDATE_NODE_PORT = new BaseEvent<Pair<String, Integer>>();

    /**
     * 各节点重新校验集群配置
     */
    public static final Event<Null> SYNC_CONFIG = new BaseEvent<Null>();
}
