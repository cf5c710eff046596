/*
 * The return value and the thrown exception are read separately.
 */
package com.fr.rpc;

/**
 * The outcome of an {@link Invocation}: the value returned, or the exception thrown.
 */
public interface Result {

    Object get();

    Throwable getException();
}
