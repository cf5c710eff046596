/*
 * Checked exception that wraps the underlying failure of a metric query with its message.
 */
package com.fr.intelli.record;

/**
 * A metric that could not be queried.
 */
public class MetricException extends Exception {

    public MetricException(String message, Throwable cause) {
        super(message, cause);
    }
}
