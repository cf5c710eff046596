/*
 * Null-aware helpers for writing equals and hashCode: two nulls are equal, and the hash combines
 * the values in order, as Arrays.hashCode does.
 */
package com.fr.stable;

import java.util.Arrays;

/**
 * equals and hashCode helpers.
 */
public class AssistUtils {

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }

    public static <T> T requireNonNull(T t) {
        if (t == null) {
            throw new NullPointerException();
        }
        return t;
    }
}
