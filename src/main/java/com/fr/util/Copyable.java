/*
 * Contract for objects that return a copy of themselves.
 */
package com.fr.util;

/**
 * An object that makes a copy of itself.
 */
public interface Copyable {

    Object copy();
}
