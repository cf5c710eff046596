package com.fr.module;

/**
 * Key of the mutable values that modules contribute; each key is its own instance.
 */
public interface StableKey<T> {
}
