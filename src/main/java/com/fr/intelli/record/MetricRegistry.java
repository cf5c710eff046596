/*
 * Picks the Metric for new records on each call: the log cache while BaseDBEnv has no DB context,
 * and otherwise the database metric. Both are single shared instances.
 */
package com.fr.intelli.record;

import com.fr.config.BaseDBEnv;
import com.fr.intelli.record.scene.Metric;
import com.fr.intelli.record.scene.impl.DBMetric;
import com.fr.intelli.record.scene.impl.LogCacheMetric;
import com.fr.intelli.record.substitute.LogCacheManager;

/**
 * The metric that records go to: FineDB while it runs, else the log cache, which is handed on to
 * FineDB once it runs again.
 */
public class MetricRegistry {

    private static final Metric DB_METRIC = new DBMetric();
    private static final Metric CACHE_METRIC = new LogCacheMetric();

    public static Metric getMetric() {
        if (BaseDBEnv.getDBContext() == null) {
            return CACHE_METRIC;
        }
        // Every database-backed call drains cached records first; after one drain, LogCacheManager
        // returns at once until something is cached again.
        LogCacheManager.getInstance().submitTo(DB_METRIC);
        return DB_METRIC;
    }
}
