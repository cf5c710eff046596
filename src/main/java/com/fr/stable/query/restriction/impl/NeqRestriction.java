/*
 * Leaf restriction of type NEQ that pairs one column name with one value.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;

/**
 * NotEq条件
 */
public class NeqRestriction extends CommonRestriction {
    public NeqRestriction() {
        super();
    }

    public NeqRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.NEQ;
    }

    @Override
    public NeqRestriction convertColumnNames(Map<String, String> mapping) {
        // Returns a new instance with the mapped column name and the same value object, leaving
        // this one untouched.
        return new NeqRestriction(convertColumnName(mapping), getColumnValue());
    }
}
