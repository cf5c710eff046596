/*
 * Generic serializable holder for one measured value of a restricted dimension, read with
 * getMetric and written with setMetric.
 */
package com.fr.restriction.dimension;

import java.io.Serializable;

/**
 * Restricted dimension.
 * <p>
 */
public interface Dimension<T> extends Serializable {
    /**
     * empty dimension.
     */
    Dimension EMPTY = new Dimension() {
        @Override
        public Object getMetric() {
            return null;
        }

        // EMPTY ignores every write, so its metric stays null and the one shared instance never
        // carries state.
        @Override
        public void setMetric(Object metric) {
        }
    };

    /**
     * get measurement for this dimension.
     *
     * @return measurement.
     */
    T getMetric();

    /**
     * set measurement for this dimension.
     *
     * @param metric measurement.
     */
    void setMetric(T metric);
}
