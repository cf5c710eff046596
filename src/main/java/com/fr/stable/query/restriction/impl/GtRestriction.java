/*
 * Leaf restriction of type GT that pairs one column name with one value.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;

/**
 * Gt条件
 */
public class GtRestriction extends CommonRestriction {
    public GtRestriction() {
        super();
    }

    public GtRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.GT;
    }

    @Override
    public GtRestriction convertColumnNames(Map<String, String> mapping) {
        // Returns a new instance with the mapped column name and the same value object, leaving
        // this one untouched.
        return new GtRestriction(convertColumnName(mapping), getColumnValue());
    }

}
