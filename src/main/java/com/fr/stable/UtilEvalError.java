/*
 * Checked exception carrying only a message about an evaluation that failed.
 */
package com.fr.stable;

/**
 * A formula that could not be evaluated.
 */
public class UtilEvalError extends Exception {

    public UtilEvalError(String message) {
        super(message);
    }
}
