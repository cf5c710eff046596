/*
 * Mutable Integer holder carrying a row count, which RowCountRestriction compares against the
 * configured maximum.
 */
package com.fr.data.impl.restriction;

import com.fr.restriction.dimension.Dimension;

public class RowCountDimension implements Dimension<Integer> {

    private int rowCount;

    public RowCountDimension(int rowCount) {
        this.rowCount = rowCount;
    }

    @Override
    public Integer getMetric() {
        return rowCount;
    }

    @Override
    public void setMetric(Integer integer) {
        rowCount = integer;
    }
}
