/*
 * Represents a conjunction of child restrictions. The children live in the list managed by
 * WrapperRestriction, and this class reports the AND type. Renaming columns builds a new
 * AndRestriction from converted copies of every child.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.List;
import java.util.Map;

/**
 * And条件
 */
public class AndRestriction extends WrapperRestriction {
    public AndRestriction() {
        super();
    }

    public AndRestriction(List<Restriction> restrictionList) {
        super(restrictionList);
    }

    @Override
    public AndRestriction addRestriction(Restriction restriction) {
        // The cast holds because the superclass returns this. Chained addRestriction calls
        // therefore keep the AndRestriction type.
        return (AndRestriction) super.addRestriction(restriction);
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.AND;
    }

    @Override
    public AndRestriction convertColumnNames(Map<String, String> mapping) {
        return new AndRestriction(convertSubRestrictions(mapping));
    }
}
