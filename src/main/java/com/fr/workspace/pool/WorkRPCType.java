package com.fr.workspace.pool;

/**
 * Kind of a registered RPC object.
 */
public enum WorkRPCType {
    /**
     * Served to the local workspace and to remote callers.
     */
    Simple,
    /**
     * Works on the files of the side that registers it, for its own workspace and for remote callers.
     */
    Local
}
