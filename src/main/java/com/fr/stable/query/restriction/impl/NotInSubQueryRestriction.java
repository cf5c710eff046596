/*
 * Leaf restriction of type NINQ that stores a SubQuery as its single value. The convert step casts
 * that value back to SubQuery.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;

/**
 * NotIn条件
 */
public class NotInSubQueryRestriction extends CommonRestriction {
    public NotInSubQueryRestriction() {
        super();
    }

    public NotInSubQueryRestriction(String columnName, SubQuery subQuery) {
        super(columnName, subQuery);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.NINQ;
    }

    @Override
    public Restriction convertColumnNames(Map<String, String> mapping) {
        // The cast succeeds when the value came from the SubQuery constructor. A value of another
        // type set through setColumnValue makes this throw ClassCastException.
        return new NotInSubQueryRestriction(convertColumnName(mapping), (SubQuery) getColumnValue());
    }
}
