/*
 * Holds string constants shared by workspace code: keys for credential and identity fields,
 * slash-prefixed controller path segments, a namespace, two record or event labels, and a response
 * field name with its expected value.
 */
package com.fr.workspace.base;

/**
 * Props and datas used during workspace usage, excluding the props related to deployment
 */
public class WorkspaceConstants {

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";

    public static final String TOKEN = "token";
    public static final String ID = "id";


    public static final String CONTROLLER_PREFIX = "/remote/design";

    public static final String CONTROLLER_TOKEN = "/token";

    public static final String CONTROLLER_VERSION = "/version";
    public static final String VT = "/vt";
    public static final String CONTROLLER_CHANNEL = "/channel";
    public static final String CONTROLLER_NETTY_PORT = "/netty";
    public static final String CONTROLLER_SOCKETIO_PORT = "/socketio";

    public static final String WS_NAMESPACE = "/workspace";

    public static final String WS_LOGRECORD = "remote log record";
    public static final String CONFIG_MODIFY = "config_modify";

    public static final String RESPONSE_DATA = "data";
    /**
     * The expected value is the string "true", so any check against it compares text rather than a
     * parsed boolean.
     */
    public static final String VALIDATE_VT_EXPECTED_DATA = "true";


}
