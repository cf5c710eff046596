/*
 * A predicate over elements, used wherever a caller chooses which items to keep.
 */
package com.fr.stable;

/**
 * Decides whether an element is accepted.
 */
public interface Filter<T> {

    boolean accept(T t);
}
