/*
 * A checked exception that carries only a message.
 */
package com.fr.base.top.exception;

/**
 * A market request that was not valid or could not be made.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
