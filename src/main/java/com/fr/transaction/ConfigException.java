/*
 * Unchecked wrapper that carries the cause of a failed configuration transaction.
 */
package com.fr.transaction;

/**
 * 配置事务失败
 */
public class ConfigException extends RuntimeException {

    public ConfigException(Throwable cause) {
        super(cause);
    }
}
