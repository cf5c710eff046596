/*
 * Leaf restriction of type LIKE with one column and one value. StartWithRestriction and
 * EndWithRestriction extend it and override only the type and conversion.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.RestrictionType;

import java.util.Map;

/**
 * Like条件
 */
public class LikeRestriction extends CommonRestriction {
    public LikeRestriction() {
        super();
    }

    public LikeRestriction(String columName, Object columnValue) {
        super(columName, columnValue);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.LIKE;
    }

    @Override
    public LikeRestriction convertColumnNames(Map<String, String> mapping) {
        // Returns a new LikeRestriction with the mapped column name and the same value; subclasses
        // override this so their own class is kept.
        return new LikeRestriction(convertColumnName(mapping), getColumnValue());
    }
}
