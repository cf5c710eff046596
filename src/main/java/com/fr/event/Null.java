/*
 * Has only a private constructor, so the only value a Null parameter can hold is null.
 */
package com.fr.event;

/**
 * The parameter type of events that are fired without a parameter.
 */
public final class Null {

    private Null() {
    }
}
