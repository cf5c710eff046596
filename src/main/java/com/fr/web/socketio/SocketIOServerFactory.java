/*
 * Static holder of the running socket.io server, set through setSocketIOServer, with shortcuts for
 * looking up a client or broadcasting through it.
 */
package com.fr.web.socketio;

import com.fr.third.socketio.BroadcastOperations;
import com.fr.third.socketio.SocketIOClient;
import com.fr.third.socketio.SocketIOServer;

import java.util.UUID;

/**
 * Holds the socket.io server that WebSocketActivator published.
 */
public class SocketIOServerFactory {

    /**
     * Volatile, so a server set on one thread is seen by every other thread.
     */
    private static volatile SocketIOServer server;

    public static void setSocketIOServer(SocketIOServer socketIOServer) {
        server = socketIOServer;
    }

    public static SocketIOServer getSocketIOServer() {
        return server;
    }

    /**
     * @return the client connected with this session id, null when none is
     */
    public static SocketIOClient getSocketIOClient(UUID sessionId) {
        // Both shortcuts call the server directly, so setSocketIOServer must have run with a
        // non-null server first.
        return server.getClient(sessionId);
    }

    /**
     * @return the operations on all clients of the server
     */
    public static BroadcastOperations getBroadcastOperations() {
        return server.getBroadcastOperations();
    }
}
