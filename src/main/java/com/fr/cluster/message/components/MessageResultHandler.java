/*
 * Receives a single result of type T through done.
 */
package com.fr.cluster.message.components;

/**
 * 异步发送的回复处理
 */
public interface MessageResultHandler<T> {

    void done(T result);
}
