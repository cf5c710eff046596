/*
 * Abstract unchecked exception whose constructors pass message and cause on to RuntimeException;
 * each subclass supplies errorCode, a code kept apart from the message.
 */
package com.fr.intelligence;

/**
 * An unchecked exception that carries an error code.
 */
public abstract class IntelligenceRuntimeException extends RuntimeException {

    public IntelligenceRuntimeException() {
        super();
    }

    public IntelligenceRuntimeException(String message) {
        super(message);
    }

    public IntelligenceRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public abstract String errorCode();
}
