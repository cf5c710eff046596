/*
 * An unchecked exception, so formula evaluation can raise it without throws clauses along the call
 * chain.
 */
package com.fr.stable;

/**
 * A formula that asks for something the interpreter cannot give, e.g. a function by a name that
 * is no text.
 */
public class InterpreterError extends RuntimeException {

    public InterpreterError(String message) {
        super(message);
    }
}
