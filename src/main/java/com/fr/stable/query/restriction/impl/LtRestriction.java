/*
 * Leaf restriction of type LT that pairs one column name with one value.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;

/**
 * Lt条件
 */
public class LtRestriction extends CommonRestriction {
    public LtRestriction() {
        super();
    }

    public LtRestriction(String columName, Object columnValue) {
        super(columName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.LT;
    }

    @Override
    public LtRestriction convertColumnNames(Map<String, String> mapping) {
        // Returns a new instance with the mapped column name and the same value object, leaving
        // this one untouched.
        return new LtRestriction(convertColumnName(mapping), getColumnValue());
    }
}
