/*
 * Base for restrictions that test a column against a set of values. The set takes the place of the
 * single value, so getColumnValue yields null here and toString prints the set.
 */
package com.fr.stable.query.restriction.impl;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 集合查询条件
 */
public abstract class CollectionRestriction extends BaseRestriction {

    // 集合
    private Set<?> values = new LinkedHashSet<Object>();

    public CollectionRestriction() {
        super();
    }

    public CollectionRestriction(String columnName, Set<?> values) {
        super(columnName);
        // The given set is stored by reference, not copied. Later changes to it show up here and
        // in converted copies that pass it on.
        this.values = values;
    }

    public void setColumnValues(Set<?> values) {
        this.values = values;
    }

    /**
     * 返回列值集合
     *
     * @return 列值集合
     */
    @Override
    public Set<?> getColumnValues() {
        return values;
    }

    /**
     * 返回值
     *
     * @return 列值
     */
    @Override
    public Object getColumnValue() {
        return null;
    }


    @Override
    public String toString() {
        return "Restriction{" +
                "type=" + getType() +
                ", column=" + getColumnName() +
                ", value=" + getColumnValues() +
                '}';
    }
}
