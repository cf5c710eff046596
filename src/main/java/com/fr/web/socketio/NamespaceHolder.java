package com.fr.web.socketio;

/**
 * A listener holder that names the socket.io namespace its listener belongs to.
 */
public interface NamespaceHolder {

    /**
     * @return the namespace, e.g. "/system"; empty for the server's default namespace
     */
    String getNamespace();
}
