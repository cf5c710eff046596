/*
 * Serializable wrapper of a byte array whose equality and hash depend on the bytes' content.
 */
package com.fr.cluster.engine.transport.context;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 节点间传递的消息, 承载序列化后的数据
 */
public class ClusterMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One shared empty message; since equals compares content, any message with empty data equals
     * this reply.
     */
    private static final ClusterMessage NODE_NOT_READY = new ClusterMessage(new byte[0]);

    private final byte[] data;

    private ClusterMessage(byte[] data) {
        this.data = data;
    }

    /**
     * Keeps the array given without copying, and getData returns it, so later changes to it show
     * in the message.
     */
    public static ClusterMessage wrap(byte[] data) {
        return new ClusterMessage(data);
    }

    /**
     * 接收端还没有对应的接收者时的回复
     */
    public static ClusterMessage nodeNotReady() {
        return NODE_NOT_READY;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClusterMessage && Arrays.equals(data, ((ClusterMessage) o).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
