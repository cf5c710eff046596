/*
 * Unchecked exception that carries a message and an optional cause; every instance reports the
 * same fixed error code.
 */
package com.fr.cert.token;

import com.fr.intelligence.IntelligenceRuntimeException;

public class JwtException extends IntelligenceRuntimeException {

    public JwtException(String message) {
        super(message);
    }

    public JwtException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String errorCode() {
        return "21300018";
    }
}
