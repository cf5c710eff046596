/*
 * Base for restrictions that combine a list of child restrictions, as AND and OR do. Children are
 * added with addRestriction or given to the constructor, then read with getChildRestrictions.
 * convertSubRestrictions renames them, and subclasses wrap its result in a new instance of their
 * own type. Column name, column and value are null here and the value set is empty.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.data.column.Column;
import com.fr.stable.query.restriction.Restriction;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 包装器查询条件
 */
public abstract class WrapperRestriction implements Restriction {

    // 查询条件
    private List<Restriction> restrictionList = new ArrayList<Restriction>();

    public WrapperRestriction() {
        super();
    }

    public WrapperRestriction(List<Restriction> restrictionList) {
        // A null list keeps the empty default, so getChildRestrictions never returns null. A
        // non-null list is kept by reference, not copied.
        if (restrictionList != null) {
            this.restrictionList = restrictionList;
        }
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

    /**
     * 返回列
     *
     * @return 列
     */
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
        return null;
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
        return true;
    }

    /**
     * 返回子查询条件
     *
     * @return 子查询条件
     */
    @Override
    public List<Restriction> getChildRestrictions() {
        // Returns the live list, so changes a caller makes to it alter this restriction.
        return restrictionList;
    }


    public WrapperRestriction addRestriction(Restriction restriction) {
        // Returning this allows chaining; for example, new
        // AndRestriction().addRestriction(a).addRestriction(b) yields one AND with two children.
        restrictionList.add(restriction);
        return this;
    }

    public List<Restriction> convertSubRestrictions(Map<String, String> mapping) {
        // Each child converts itself, recursing into nested AND, OR or NOT, and order is kept. The
        // returned list is new, so the original children stay untouched.
        List<Restriction> rl = new ArrayList<Restriction>(getChildRestrictions().size());
        for (Restriction restriction : getChildRestrictions()) {
            rl.add(restriction.convertColumnNames(mapping));
        }
        return rl;
    }

    @Override
    public String toString() {
        return "Restriction{" +
                "type=" + getType() +
                ", restrictions=" + restrictionList +
                '}';
    }
}
