/*
 * Pair with final fields whose equals and hashCode both use the two components through
 * AssistUtils. Any Pair compares with any other regardless of type arguments, and serialization
 * succeeds only when both components are serializable.
 */
package com.fr.stable.collections.combination;

import com.fr.stable.AssistUtils;

import java.io.Serializable;

/**
 * Two values held together.
 */
public class Pair<F, S> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final F first;
    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pair && AssistUtils.equals(first, ((Pair) o).first) && AssistUtils.equals(second, ((Pair) o).second);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(first, second);
    }

    @Override
    public String toString() {
        return "[" + first + ", " + second + "]";
    }
}
