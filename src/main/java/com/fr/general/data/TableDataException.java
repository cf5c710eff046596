/*
 * Checked exception for table data that cannot be read or built, optionally chaining the
 * underlying cause.
 */
package com.fr.general.data;

/**
 * Thrown when table data cannot be read or built.
 */
public class TableDataException extends Exception {

    public TableDataException(String message) {
        super(message);
    }

    public TableDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
