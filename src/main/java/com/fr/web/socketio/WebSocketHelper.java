package com.fr.web.socketio;

import java.util.Set;

/**
 * SocketIO server helper.
 */
public interface WebSocketHelper {
    /**
     * 发送事件
     *
     * @param clientId  指定客户端
     * @param eventName 事件名称
     * @param args      参数
     */
    void sendEvent(String clientId, String eventName, Object... args);

    /**
     * 获取本机所有客户端ID
     *
     * @return 所有客户端的ID
     */
    Set<String> getAllClientID();
}
