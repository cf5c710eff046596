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
     * Works on this machine's files; remote callers use their own.
     */
    Local
}
