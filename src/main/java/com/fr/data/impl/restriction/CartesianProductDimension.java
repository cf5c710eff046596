/*
 * Mutable Boolean holder used as the dimension that CartesianProductRestriction checks; a true
 * value makes that check throw.
 */
package com.fr.data.impl.restriction;

import com.fr.restriction.dimension.Dimension;

public class CartesianProductDimension implements Dimension<Boolean> {
    private boolean hasCartesian;

    public CartesianProductDimension(boolean hasCartesian) {
        this.hasCartesian = hasCartesian;
    }

    @Override
    public Boolean getMetric() {
        return hasCartesian;
    }

    @Override
    public void setMetric(Boolean b) {
        hasCartesian = b;
    }
}
