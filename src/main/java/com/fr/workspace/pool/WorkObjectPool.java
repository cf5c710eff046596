/*
 * Hands out the objects a workspace serves, looked up by interface type, and releases them through
 * close().
 */
package com.fr.workspace.pool;

/**
 * The objects a workspace serves, by the type they implement.
 */
public interface WorkObjectPool {

    /**
     * @return null when nothing serves the type
     */
    <T> T get(Class<T> type);

    void close();
}
