/*
 * Holds the FutureTaskUnit whose task SQLTimeRestriction waits on. The constructor is
 * package-private, so instances come from SQLTimeRestriction.create or other code in this package.
 */
package com.fr.data.impl.restriction;

import com.fr.restriction.dimension.Dimension;

public class SQLTimeDimension implements Dimension<FutureTaskUnit> {

    private FutureTaskUnit futureTaskUnit;

    SQLTimeDimension(FutureTaskUnit futureTaskUnit) {
        this.futureTaskUnit = futureTaskUnit;
    }

    @Override
    public FutureTaskUnit getMetric() {
        return futureTaskUnit;
    }

    @Override
    public void setMetric(FutureTaskUnit futureTaskUnit) {
        this.futureTaskUnit = futureTaskUnit;
    }
}
