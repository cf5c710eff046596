/*
 * Maps the web socket scheme names ws and wss to two constants and back.
 */
package com.fr.web.socketio;

/**
 * The protocol the web socket server speaks: plain or over SSL.
 */
public enum WebSocketProtocol {
    PLAIN("ws"), SSL("wss");

    private final String protocol;

    WebSocketProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }

    /**
     * @return the protocol of the name (any case), PLAIN for an empty or unknown name
     */
    public static WebSocketProtocol parse(String protocol) {
        for (WebSocketProtocol value : values()) {
            // equalsIgnoreCase is false for null, so null also falls through to PLAIN; for example
            // parse("WSS") gives SSL, and parse("http") gives PLAIN.
            if (value.protocol.equalsIgnoreCase(protocol)) {
                return value;
            }
        }
        return PLAIN;
    }
}
