/*
 * Sentinel objects compared by identity: the private constructor allows only these two instances
 * and equals is not overridden, while the empty text makes them print as nothing.
 */
package com.fr.stable;

/**
 * Marker values that stand for "no value"; their text is empty.
 */
public final class Primitive {

    /**
     * The null value of a cell, a formula or a JSON array.
     */
    public static final Primitive NULL = new Primitive();

    /**
     * A filter value that lets everything through.
     */
    public static final Primitive NOFILTER = new Primitive();

    private Primitive() {
    }

    @Override
    public String toString() {
        return StringUtils.EMPTY;
    }
}
