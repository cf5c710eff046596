/*
 * Mutable holder that the executing side fills through setters. Each field is null until set, and
 * get returns the value without rethrowing any exception.
 */
package com.fr.rpc;

/**
 * A {@link Result} filled in by the side that ran the invocation.
 */
public class FineResult implements Result {

    private Object result;
    private Throwable exception;

    @Override
    public Object get() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
