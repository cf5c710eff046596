/*
 * Checked exception declared by repository manager operations and by applying or discarding an
 * installed repository.
 */
package com.fr.io.base.exception;

/**
 * A repository could not be installed, applied or discarded.
 */
public class RepositoryException extends Exception {

    public RepositoryException(String message) {
        super(message);
    }
}
