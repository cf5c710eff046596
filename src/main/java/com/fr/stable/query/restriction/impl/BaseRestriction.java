/*
 * Holds the single column a leaf restriction applies to, wrapped as a plain column under
 * PlainColumn.KEY. It gives subclasses defaults for having no children, plus a helper that renames
 * the column through a mapping. Subclasses supply the value and the type.
 */
package com.fr.stable.query.restriction.impl;

import com.fr.stable.query.data.column.Column;
import com.fr.stable.query.data.column.PlainColumn;
import com.fr.stable.query.restriction.Restriction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基础的查询条件
 */
public abstract class BaseRestriction implements Restriction {
    // 列
    private Column column = null;

    public BaseRestriction() {
        super();
    }

    public BaseRestriction(String columnName) {
        column = Column.newColumn(PlainColumn.KEY, new PlainColumn(columnName));
    }

    /**
     * 返回列名
     *
     * @return 列名
     */
    @Override
    public String getColumnName() {
        // Unwraps only when a column is set. The result is null when there is no column or when
        // unwrapping yields no plain column.
        PlainColumn plainColumn = column != null ? column.unWrapColumn(PlainColumn.KEY) : null;
        return plainColumn == null ? null : plainColumn.getName();
    }

    public void setColumnName(String columnName) {
        // With no column yet, a new plain column is created. If the existing column is of another
        // type, the name is left unchanged without notice.
        if (column == null) {
            column = Column.newColumn(PlainColumn.KEY, new PlainColumn(columnName));
        } else if (column.isType(PlainColumn.KEY)) {
            PlainColumn plainColumn = column.unWrapColumn(PlainColumn.KEY);
            plainColumn.setName(columnName);
        }
    }

    /**
     * 返回列
     *
     * @return 列
     */
    @Override
    public Column getColumn() {
        return column;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    /**
     * 返回是否包含子查询条件
     *
     * @return 是否包含子条件
     */
    @Override
    public boolean hasChildRestrictions() {
        return false;
    }

    /**
     * 返回子查询条件
     *
     * @return 子查询条件
     */
    @Override
    public List<Restriction> getChildRestrictions() {
        // A new empty list is made on each call, so a caller adding to it does not change this
        // restriction.
        return new ArrayList<Restriction>();
    }

    public String convertColumnName(Map<String, String> mapping) {
        String columnName = getColumnName();
        // Names missing from the mapping are kept. For example, with mapping {a→b}, column a
        // becomes b and column c stays c.
        if (mapping.containsKey(columnName)) {
            columnName = mapping.get(columnName);
        }
        return columnName;
    }
}
