/*
 * Leaf restriction of type NIN that tests one column against a set of values.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;
import java.util.Set;

/**
 * NotIn条件
 */
public class NotInRestriction extends CollectionRestriction {
    public NotInRestriction() {
        super();
    }

    public NotInRestriction(String columnName, Set<?> values) {
        super(columnName, values);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.NIN;
    }

    @Override
    public NotInRestriction convertColumnNames(Map<String, String> mapping) {
        // The new instance shares this instance's value set rather than a copy, so later edits to
        // the set affect both.
        return new NotInRestriction(convertColumnName(mapping), getColumnValues());
    }
}
