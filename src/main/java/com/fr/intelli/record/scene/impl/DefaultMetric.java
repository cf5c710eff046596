/*
 * No-op metric. Its condition and SQL queries each return a new empty DataList, and submits,
 * pretreatment and clean do nothing. The column-limited and metadata queries are inherited from
 * BaseMetric and still return null.
 */
package com.fr.intelli.record.scene.impl;

import com.fr.intelli.record.MetricException;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

public class DefaultMetric extends BaseMetric {

    @Override
    public <T> DataList<T> find(final Class<T> clazz, final QueryCondition qc) throws MetricException {
        return new DataList<T>();
    }

    @Override
    public <T> DataList<T> find(final Class<T> clazz, final QueryCondition qc, final String sql) {
        return new DataList<T>();
    }

    @Override
    public <T> DataList<List<T>> find(final String sql) {
        return new DataList<List<T>>();
    }

    @Override
    public <T> DataList<List<T>> find(final String dbName, final String sql) {
        return new DataList<List<T>>();
    }

    /**
     * Submitted objects are discarded, so nothing is ever stored for later queries.
     */
    @Override
    public void submit(final Object object) {
    }

    @Override
    public void submit(final List<Object> objects) {
    }

    @Override
    public void pretreatment(final List<Class> tableClasses) throws MetricException {

    }

    @Override
    public void clean(final QueryCondition qc) {

    }
}
