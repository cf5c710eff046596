/*
 * Leaf restriction of type EQ that pairs one column name with one value.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;

/**
 * Eq条件
 */
public class EqRestriction extends CommonRestriction {
    public EqRestriction() {
        super();
    }

    public EqRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.EQ;
    }

    @Override
    public EqRestriction convertColumnNames(Map<String, String> mapping) {
        // Builds a new instance with the mapped column name and the same value object; this
        // instance is left unchanged.
        return new EqRestriction(convertColumnName(mapping), getColumnValue());
    }
}
