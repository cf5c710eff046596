/*
 * Checked exception carrying either a message or a wrapped cause.
 */
package com.fr.detector;

/**
 * A server could not be reached, or the detector was not set up to reach it.
 */
public class DetectorException extends Exception {

    public DetectorException(String message) {
        super(message);
    }

    public DetectorException(Throwable cause) {
        super(cause);
    }
}
