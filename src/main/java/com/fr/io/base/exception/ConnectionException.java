/*
 * Unchecked exception raised when a repository cannot reach its server, with an optional
 * underlying cause.
 */
package com.fr.io.base.exception;

/**
 * 仓库无法连接到其服务器
 */
public class ConnectionException extends RuntimeException {

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
