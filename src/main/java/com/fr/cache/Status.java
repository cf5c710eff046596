/*
 * Names the three life states a cache manager can be in.
 */
package com.fr.cache;

/**
 * The life states of a cache manager.
 */
public enum Status {

    STATUS_UNINITIALISED, STATUS_ALIVE, STATUS_SHUTDOWN
}
