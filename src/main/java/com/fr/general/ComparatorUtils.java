/*
 * Passes both objects to AssistUtils.equals and returns its answer unchanged.
 */
package com.fr.general;

import com.fr.stable.AssistUtils;

/**
 * Comparison helpers.
 */
public class ComparatorUtils {

    /**
     * Null-safe equals.
     */
    public static boolean equals(Object obj1, Object obj2) {
        return AssistUtils.equals(obj1, obj2);
    }
}
