/*
 * One callback receiving a cast's results keyed by node.
 */
package com.fr.cluster.message.components;

import com.fr.cluster.core.ClusterNode;

import java.util.Map;

/**
 * 异步广播的回复处理, 按节点给出回复
 */
public interface MessageCastHandler<T> {

    void done(Map<ClusterNode, T> results);
}
