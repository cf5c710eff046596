/*
 * Pairs a socket.io disconnect listener with the namespace it is registered in. Both build methods
 * set a namespace, "/system" by default or a caller-supplied one checked by namespace; the
 * activator reads getNamespace and getDisconnectListener to attach the listener on the server.
 */
package com.fr.web.socketio;

import com.fr.stable.StringUtils;
import com.fr.third.socketio.listener.DisconnectListener;

public class DisconnectHolder implements NamespaceHolder {
    private String namespace;
    private DisconnectListener disconnectListener;

    public static DisconnectHolder build(DisconnectListener disconnectListener) {
        return new DisconnectHolder(disconnectListener).system();
    }

    public static DisconnectHolder build(String namespace, DisconnectListener disconnectListener) {
        return new DisconnectHolder(disconnectListener).namespace(namespace);
    }

    private DisconnectHolder(DisconnectListener disconnectListener) {
        this.disconnectListener = disconnectListener;
    }

    public DisconnectHolder system() {
        this.namespace = "/system";
        return this;
    }

    /**
     * The value is checked before it is assigned, so a rejected value leaves the earlier namespace
     * in place; for example "chat" throws while "/chat" is stored.
     */
    public DisconnectHolder namespace(String namespace) {
        if (StringUtils.isEmpty(namespace)) {
            throw new IllegalArgumentException("namespace cannot be null or empty.");
        }
        if (!namespace.startsWith("/")) {
            throw new IllegalArgumentException("namespace must be start with \"/\".");
        }
        this.namespace = namespace;
        return this;
    }

    public String getNamespace() {
        return namespace;
    }

    protected DisconnectListener getDisconnectListener() {
        return disconnectListener;
    }
}
