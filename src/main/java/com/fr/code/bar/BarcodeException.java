/*
 * Checked exception with a message and a cause, used to rewrap Barbecue's own barcode exception.
 */
package com.fr.code.bar;

/**
 * A text that the barcode type can't encode, or a barcode that can't be drawn.
 */
public class BarcodeException extends Exception {

    public BarcodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
