/*
 * Contract for metric storage. It covers typed queries by condition, optionally limited to chosen
 * columns, deprecated raw-SQL queries, and a query returning a ResultSet with metadata. It also
 * covers submitting one object or a batch, pretreating table classes, and cleaning records that
 * match a condition.
 */
package com.fr.intelli.record.scene;

import com.fr.intelli.record.MetricException;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;

import java.sql.ResultSet;
import java.util.List;

public interface Metric {
    // 查询
    <T> DataList<T> find(final Class<T> clazz, final QueryCondition qc) throws MetricException;

    <T> DataList<T> find(final Class<T> clazz, final QueryCondition qc, final List<DataColumn> columnList) throws MetricException;

    /**
     * In BaseMetric this overload ignores the SQL string and returns the plain condition query's
     * result.
     */
    @Deprecated
    <T> DataList<T> find(final Class<T> clazz, final QueryCondition qc, final String sql) throws MetricException;

    @Deprecated
    <T> DataList<List<T>> find(final String sql) throws MetricException ;

    @Deprecated
    <T> DataList<List<T>> find(final String dbName, final String sql) throws MetricException ;

    // 带有meta信息的查询
    <T> ResultSet findWithMetaData(final Class<T> clazz, final QueryCondition qc, final List<DataColumn> columnList) throws MetricException;
    // 提交
    void submit(final Object object) ;

    void submit(final List<Object> objects) ;

    /**
     * Receives the table classes to prepare; what preparation means is left to each
     * implementation.
     */
    void pretreatment(final List<Class> tableClasses) throws Exception;

    void clean(final QueryCondition qc) throws Exception;
}
