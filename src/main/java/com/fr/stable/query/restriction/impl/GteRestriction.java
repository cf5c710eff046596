/*
 * Leaf restriction of type GTE that pairs one column name with one value.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;

/**
 * GtEq条件
 */
public class GteRestriction extends CommonRestriction {
    public GteRestriction() {
        super();
    }

    public GteRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.GTE;
    }

    @Override
    public GteRestriction convertColumnNames(Map<String, String> mapping) {
        // Returns a new instance with the mapped column name and the same value object, leaving
        // this one untouched.
        return new GteRestriction(convertColumnName(mapping), getColumnValue());
    }
}
