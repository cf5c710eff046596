/*
 * Reports the STARTWITH type while inheriting LIKE's single-value storage. Converting keeps the
 * class, so a renamed copy is still a StartWithRestriction and not a plain LikeRestriction.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;

/**
 * StartWith条件
 */
public class StartWithRestriction extends LikeRestriction {
    public StartWithRestriction() {
        super();
    }

    public StartWithRestriction(String columnName, Object columnValue) {
        super(columnName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.STARTWITH;
    }

    @Override
    public StartWithRestriction convertColumnNames(Map<String, String> mapping) {
        return new StartWithRestriction(convertColumnName(mapping), getColumnValue());
    }
}
