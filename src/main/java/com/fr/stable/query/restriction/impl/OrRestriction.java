/*
 * Represents a disjunction of child restrictions. The children live in the list managed by
 * WrapperRestriction, and this class reports the OR type. Renaming columns builds a new
 * OrRestriction from converted copies of every child.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.List;
import java.util.Map;

/**
 * Or条件
 */
public class OrRestriction extends WrapperRestriction {
    public OrRestriction() {
        super();
    }

    public OrRestriction(List<Restriction> restrictionList) {
        super(restrictionList);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.OR;
    }

    @Override
    public OrRestriction addRestriction(Restriction restriction) {
        // The cast holds because the superclass returns this. Chained addRestriction calls
        // therefore keep the OrRestriction type.
        return (OrRestriction) super.addRestriction(restriction);
    }

    @Override
    public OrRestriction convertColumnNames(Map<String, String> mapping) {
        return new OrRestriction(convertSubRestrictions(mapping));
    }
}
