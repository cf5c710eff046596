/*
 * Negates one wrapped restriction. The wrapped restriction is exposed through getColumnValue
 * rather than as a child: hasChildRestrictions is false and the child list is empty, so code that
 * walks children does not descend into it. Converting column names converts the wrapped
 * restriction and wraps the result in a new NotRestriction.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.data.column.Column;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Not条件
 */
public class NotRestriction implements Restriction {
    // 值
    private Restriction restriction;

    public NotRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    @Override
    public RestrictionType getType() {
        return RestrictionType.NOT;
    }

    /**
     * 返回列名
     *
     * @return 列名
     */
    @Override
    public String getColumnName() {
        return null;
    }

    @Override
    public Column getColumn() {
        return null;
    }

    /**
     * 返回值
     *
     * @return 列值
     */
    @Override
    public Object getColumnValue() {
        // This is the only way callers reach the negated restriction, and convertColumnNames
        // relies on it returning a Restriction.
        return restriction;
    }

    @Override
    public Set<?> getColumnValues() {
        return new LinkedHashSet<Object>();
    }

    /**
     * 返回是否包含子查询条件
     *
     * @return 是否包含子条件
     */
    @Override
    public boolean hasChildRestrictions() {
        // False even though a restriction is wrapped; the wrapped one is reached through
        // getColumnValue instead.
        return false;
    }

    /**
     * 返回子查询条件
     *
     * @return 子查询条件
     */
    @Override
    public List<Restriction> getChildRestrictions() {
        return new ArrayList<Restriction>();
    }

    @Override
    public Restriction convertColumnNames(Map<String, String> mapping) {
        // A null wrapped restriction makes this throw NullPointerException, since the constructor
        // accepts any value.
        return new NotRestriction(((Restriction) getColumnValue()).convertColumnNames(mapping));
    }
}
