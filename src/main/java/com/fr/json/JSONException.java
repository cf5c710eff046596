/*
 * Unchecked exception for JSON read and write failures, thrown by the parser, the tokenizer and
 * EmbedJson; DecodeException extends it.
 */
package com.fr.json;

/**
 * Thrown when JSON text can't be read or a value can't be held in JSON.
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
