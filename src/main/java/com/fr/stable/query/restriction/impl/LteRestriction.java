/*
 * Leaf restriction of type LTE that pairs one column name with one value.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;

/**
 * LtEq条件
 */
public class LteRestriction extends CommonRestriction {
    public LteRestriction() {
        super();
    }

    public LteRestriction(String columName, Object columnValue) {
        super(columName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.LTE;
    }

    @Override
    public LteRestriction convertColumnNames(Map<String, String> mapping) {
        // Returns a new instance with the mapped column name and the same value object, leaving
        // this one untouched.
        return new LteRestriction(convertColumnName(mapping), getColumnValue());
    }
}
