/*
 * Base for leaf restrictions that compare a column against one value. getColumnValues returns a
 * fresh empty set on each call, so code reading sets sees no values, and toString prints the
 * single value.
 */
package com.fr.stable.query.restriction.impl;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 通用查询条件
 */
public abstract class CommonRestriction extends BaseRestriction {

    // 列值
    private Object columnValue = null;

    public CommonRestriction() {
        super();
    }

    public CommonRestriction(String columnName, Object columnValue) {
        super(columnName);
        // The value may be any object; the subquery restrictions store a SubQuery here and cast it
        // back when converting.
        this.columnValue = columnValue;
    }

    /**
     * 返回值
     *
     * @return 列值
     */
    @Override
    public Object getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(Object columnValue) {
        this.columnValue = columnValue;
    }

    /**
     * 返回列值集合
     *
     * @return 空的列值集合
     */
    @Override
    public Set<?> getColumnValues() {
        return new LinkedHashSet<Object>();
    }

    @Override
    public String toString() {
        return "Restriction{" +
                "type=" + getType() +
                ", column=" + getColumnName() +
                ", value=" + getColumnValue() +
                '}';
    }
}
