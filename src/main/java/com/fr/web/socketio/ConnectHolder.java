package com.fr.web.socketio;

import com.fr.stable.StringUtils;
import com.fr.third.socketio.listener.ConnectListener;

/**
 * socketio connect listener with namespace.
 */
public class ConnectHolder implements NamespaceHolder {
    private String namespace;
    private ConnectListener connectListener;

    /**
     * build ConnectHolder in system namespace.
     *
     * @param connectListener not null connectListener
     * @return a new ConnectHolder object.
     */
    public static ConnectHolder build(ConnectListener connectListener) {
        // Places the listener in "/system". The listener is not checked for null here.
        return new ConnectHolder(connectListener).system();
    }

    /**
     * build ConnectHolder in given namespace.
     *
     * @param namespace       not null namespace
     * @param connectListener not null connectListener
     * @return a new ConnectHolder object.
     */
    public static ConnectHolder build(String namespace, ConnectListener connectListener) {
        return new ConnectHolder(connectListener).namespace(namespace);
    }

    private ConnectHolder(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    /**
     * Overwrites any namespace set before, so whichever of system() and namespace() is called last
     * wins.
     */
    public ConnectHolder system() {
        this.namespace = "/system";
        return this;
    }

    /**
     * set namespace.
     *
     * @param namespace not null namespace
     * @return 返回自己.
     */
    public ConnectHolder namespace(String namespace) {
        // Null, empty, or missing leading "/" all throw, and the previous namespace stays. For
        // example, "chat" throws and "/chat" is kept.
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

    protected ConnectListener getConnectListener() {
        return connectListener;
    }
}
