/*
 * Checked exception declared by ClusterFileLock.lock and tryLock, so callers must handle a failed
 * acquisition.
 */
package com.fr.io.base.exception;

/**
 * A cluster file lock could not be taken.
 */
public class LockException extends Exception {

    public LockException(String message) {
        super(message);
    }
}
