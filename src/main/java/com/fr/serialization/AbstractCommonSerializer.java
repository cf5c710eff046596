/*
 * Each serializer's mark is its runtime class name, so renaming or moving a subclass changes its
 * mark.
 */
package com.fr.serialization;

/**
 * A serializer marked with its class name.
 */
public abstract class AbstractCommonSerializer<T> implements CommonSerializer<T> {

    @Override
    public String mark() {
        return getClass().getName();
    }
}
