/*
 * Value object set once in the constructor and only read back: an entity class, a column name and
 * the condition that filters the rows.
 */
package com.fr.stable.query.data;

import com.fr.stable.query.condition.QueryCondition;

/**
 * 子查询: 取实体表中满足条件的一列
 */
public class SubQuery {

    private Class<?> entityClass;
    private String columnName;
    private QueryCondition queryCondition;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public SubQuery(Class<?> entityClass, String columnName, QueryCondition queryCondition) {
        this.entityClass = entityClass;
        this.columnName = columnName;
        this.queryCondition = queryCondition;
    }

    public Class<?> getEntityClass() {
        return entityClass;
    }

    public String getColumnName() {
        return columnName;
    }

    public QueryCondition getQueryCondition() {
        return queryCondition;
    }
}
