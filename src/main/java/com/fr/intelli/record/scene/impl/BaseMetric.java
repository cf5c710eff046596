/*
 * Abstract base that fills in query defaults for Metric. The deprecated overloads discard their
 * extra argument and forward to a simpler find. The raw-SQL, column-limited and metadata queries
 * return null, so subclasses must supply the condition query, both submits, pretreatment and
 * clean.
 */
package com.fr.intelli.record.scene.impl;

import com.fr.intelli.record.MetricException;
import com.fr.intelli.record.scene.Metric;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;

import java.sql.ResultSet;
import java.util.List;

public abstract class BaseMetric implements Metric {

    @Override
    public <T> DataList<T> find(final Class<T> clazz, final QueryCondition qc, final String sql) throws MetricException {
        // The sql argument is dropped, so the result is whatever the subclass's two-argument find
        // returns.
        return find(clazz, qc);
    }

    @Override
    public <T> DataList<List<T>> find(final String dbName, final String sql) throws MetricException {
        // dbName is dropped and the call reaches the single-argument find, which returns null
        // unless a subclass overrides it.
        return find(sql);
    }

    @Override
    public <T> DataList<List<T>> find(final String sql) throws MetricException {
        return null;
    }

    @Override
    public <T> DataList<T> find(final Class<T> clazz, final QueryCondition qc, final List<DataColumn> columnList) throws MetricException {
        return null;
    }

    @Override
    public <T> ResultSet findWithMetaData(final Class<T> clazz, final QueryCondition qc, final List<DataColumn> columnList) throws MetricException {
        return null;
    }
}
