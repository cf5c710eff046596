/*
 * Metric that only caches submissions. Single objects and lists go to the shared LogCacheManager
 * instance to be saved. The condition query returns null, and pretreatment and clean do nothing,
 * so data written here cannot be read back through this metric.
 */
package com.fr.intelli.record.scene.impl;

import com.fr.intelli.record.MetricException;
import com.fr.intelli.record.substitute.LogCacheManager;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

public class LogCacheMetric extends BaseMetric {

    @Override
    public <T> DataList<T> find(Class<T> clazz, QueryCondition qc) throws MetricException {
        return null;
    }

    @Override
    public void submit(Object object) {
        LogCacheManager.getInstance().save(object);
    }

    @Override
    public void submit(List<Object> objects) {
        LogCacheManager.getInstance().save(objects);
    }

    @Override
    public void pretreatment(List<Class> tableClasses) throws Exception {

    }

    @Override
    public void clean(QueryCondition qc) throws Exception {

    }
}
