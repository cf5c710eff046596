/*
 * Holds runtime context for the workspace server. The current connection is kept per thread, so
 * each thread sees only what it saved itself, while the port is a single static value shared by
 * every thread.
 */
package com.fr.workspace.server;

import com.fr.workspace.connect.WorkspaceConnection;

/**
 * 本类记录了当前运行环境的一些上下文，包括当前连接、服务的端口等
 */
public class WorkspaceServerContext {

    private static ThreadLocal<WorkspaceConnection> context = new ThreadLocal<WorkspaceConnection>();

    private static int port;

    public static WorkspaceConnection currentConnection(){
        return context.get();
    }

    public static void saveCurrentConnection(WorkspaceConnection connection){
        // The assert runs only when assertions are enabled; otherwise a null connection is stored
        // and later returned by currentConnection.
        assert connection != null;
        context.set(connection);
    }

    public static int getPort() {
        return port;
    }

    public static void setPort(int port) {
        WorkspaceServerContext.port = port;
    }
}
