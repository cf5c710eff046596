/*
 * Reports the ENDWITH type while inheriting LIKE's single-value storage. Converting keeps the
 * class, so a renamed copy is still an EndWithRestriction rather than a plain LikeRestriction.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;

/**
 * EndWith条件
 */
public class EndWithRestriction extends LikeRestriction {
    public EndWithRestriction() {
        super();
    }

    public EndWithRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.ENDWITH;
    }

    @Override
    public EndWithRestriction convertColumnNames(Map<String, String> mapping) {
        return new EndWithRestriction(convertColumnName(mapping), getColumnValue());
    }
}
