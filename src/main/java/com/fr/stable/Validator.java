/*
 * Single test deciding whether a value of type T is acceptable.
 */
package com.fr.stable;

/**
 * Checks that a value is acceptable.
 */
public interface Validator<T> {

    boolean validate(T t);
}
