/*
 * Extends Error rather than Exception, which is why the catch (Exception) blocks in
 * AbstractLifecycle let it through.
 */
package com.fr.stable.lifecycle;

/**
 * Thrown when a lifecycle cannot go on; unlike other failures it is not swallowed by
 * {@link AbstractLifecycle} and ends the start of the whole tree.
 */
public class LifecycleFatalError extends Error {

    public LifecycleFatalError(String message) {
        super(message);
    }

    public LifecycleFatalError(String message, Throwable cause) {
        super(message, cause);
    }
}
