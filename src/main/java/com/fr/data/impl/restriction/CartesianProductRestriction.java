/*
 * Restriction dealer for Cartesian products. create wraps a Boolean in a
 * CartesianProductDimension. check throws MemoryAlarmException with a localised message whenever
 * that Boolean is true.
 */
package com.fr.data.impl.restriction;

import com.fr.locale.InterProviderFactory;
import com.fr.restriction.MemoryAlarmException;
import com.fr.restriction.RestrictionDealer;
import com.fr.restriction.dimension.Dimension;

public class CartesianProductRestriction implements RestrictionDealer<Boolean> {

    @Override
    public void check(Dimension<Boolean> dimension) {
        if (dimension.getMetric()) {
            String message = InterProviderFactory.getProvider().getLocText("Fine-Core_Cartesian_Product_Message");
            throw new MemoryAlarmException(message);
        }
    }

    @Override
    public Dimension<Boolean> create(Boolean b) {
        return new CartesianProductDimension(b);
    }
}
