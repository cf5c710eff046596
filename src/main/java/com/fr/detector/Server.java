/*
 * Lists the server kinds and maps text to one of them by case-insensitive name; "redis_cluster"
 * gives REDIS_CLUSTER.
 */
package com.fr.detector;

/**
 * The kinds of server a {@link Detector} can reach.
 */
public enum Server {

    REDIS, REDIS_CLUSTER, MOCK;

    /**
     * @return the server named by the text, in any case, or null when none is
     */
    public static Server fromString(String text) {
        // Null or unmatched text matches no constant and falls through to null.
        for (Server server : values()) {
            if (server.name().equalsIgnoreCase(text)) {
                return server;
            }
        }
        return null;
    }
}
