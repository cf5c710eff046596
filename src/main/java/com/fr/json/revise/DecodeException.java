/*
 * Subclass of JSONException that JSONObject's text constructor catches to fall back to its lenient
 * parser.
 */
package com.fr.json.revise;

import com.fr.json.JSONException;

/**
 * Thrown when the strict decoder can't read the text.
 */
public class DecodeException extends JSONException {

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
