/*
 * Derives getSqlTime as cursor time plus query time, for example 30 + 120 = 150.
 */
package com.fr.measure.metric;

public abstract class AbstractDBMetric implements DBMetric {

    @Override
    public long getSqlTime() {
        long sqlTime = getCursorTime() + getQueryTime();

        return sqlTime;
    }
}
