/*
 * Enum of return values that carry a recording meaning; its only constant is IGNORE.
 */
package com.fr.intelli.record;

/**
 * What a {@link Focus} method may return to have its call left unrecorded.
 */
public enum FocusPolicy {
    IGNORE
}
