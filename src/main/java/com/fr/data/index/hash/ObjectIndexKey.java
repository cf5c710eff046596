/*
 * Wraps any value as an IndexKey whose equality follows ComparatorUtils.equals and whose hash
 * follows the value's own hashCode, with null hashing to 0.
 */
package com.fr.data.index.hash;

import com.fr.general.ComparatorUtils;

/**
 * The key of a value, equal to the key of an equal value.
 */
public class ObjectIndexKey implements IndexKey {

    private final Object value;

    public ObjectIndexKey(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ObjectIndexKey && ComparatorUtils.equals(value, ((ObjectIndexKey) obj).value);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}
