/*
 * One method, which may throw any exception, maps a sender and a request to a response.
 */
package com.fr.cluster.message;

import com.fr.cluster.core.ClusterNode;

/**
 * 集群消息的接收端: 处理来自某节点的请求并给出回复
 */
public interface ClusterServer<Request, Response> {

    Response handle(ClusterNode from, Request request) throws Exception;
}
