package com.fr.restriction;

import com.fr.restriction.dimension.Dimension;

/**
 * Checks one kind of resource limit.
 */
public interface RestrictionDealer<T> {

    /**
     * @throws MemoryAlarmException when the measure of the dimension is past the limit
     */
    void check(Dimension<T> dimension);

    /**
     * @return a dimension holding the measure
     */
    Dimension<T> create(T metric);
}
