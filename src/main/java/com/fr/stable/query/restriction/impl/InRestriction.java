/*
 * Leaf restriction of type IN that tests one column against a set of values.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;
import java.util.Set;

/**
 * In条件
 */
public class InRestriction extends CollectionRestriction {
    public InRestriction() {
        super();
    }

    public InRestriction(String columnName, Set<?> values) {
        super(columnName, values);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.IN;
    }

    @Override
    public InRestriction convertColumnNames(Map<String, String> mapping) {
        // The new instance shares this instance's value set rather than a copy, so later edits to
        // the set affect both.
        return new InRestriction(convertColumnName(mapping), getColumnValues());
    }
}
