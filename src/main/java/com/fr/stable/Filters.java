/*
 * Null-tolerant filter application, plus one shared filter that accepts everything.
 */
package com.fr.stable;

/**
 * Helpers around {@link Filter}.
 */
public class Filters {

    /**
     * One raw instance serves every element type; the unchecked cast in all() cannot fail because
     * accept ignores its argument.
     */
    private static final Filter ALL = new Filter() {
        @Override
        public boolean accept(Object o) {
            return true;
        }
    };

    /**
     * A null filter accepts everything.
     */
    public static <T> boolean accept(Filter<T> filter, T t) {
        return filter == null || filter.accept(t);
    }

    @SuppressWarnings("unchecked")
    public static <T> Filter<T> all() {
        return (Filter<T>) ALL;
    }
}
