/*
 * Sends typed requests to one node or casts them to all, either returning the replies, one per
 * node for a cast, or handing them to a handler; each tag carries a short value.
 */
package com.fr.cluster.message;

import com.fr.cluster.core.ClusterNode;
import com.fr.cluster.message.components.MessageCastHandler;
import com.fr.cluster.message.components.MessageResultHandler;

import java.util.Map;

/**
 * 集群消息的发送端: 发给一个节点, 或广播给所有节点
 */
public interface ClusterClient<Request, Response> {

    Response send(ClusterNode target, Request request) throws Exception;

    Map<ClusterNode, Response> cast(Request request) throws Exception;

    void send(ClusterNode target, Request request, MessageResultHandler<Response> resultHandler) throws Exception;

    void cast(Request request, MessageCastHandler<Response> castHandler) throws Exception;

    /**
     * 消息标记, value与JGroups的Message.Flag一一对应
     */
    enum MessageTag {
        OOB((short) 1),
        RSVP((short) (1 << 7));

        private final short value;

        MessageTag(short value) {
            this.value = value;
        }

        public short value() {
            return value;
        }
    }
}
