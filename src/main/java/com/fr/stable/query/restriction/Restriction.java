/*
 * A node of a condition tree: a type, a column and one or many values for a single test, or child
 * restrictions for combined ones; convertColumnNames returns a renamed condition.
 */
package com.fr.stable.query.restriction;

import com.fr.stable.query.data.column.Column;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 查询条件
 */
public interface Restriction {

    RestrictionType getType();

    String getColumnName();

    Column getColumn();

    Object getColumnValue();

    Set<?> getColumnValues();

    boolean hasChildRestrictions();

    List<Restriction> getChildRestrictions();

    /**
     * 按映射改名后的新条件
     *
     * @param mapping 旧列名到新列名
     * @return 新条件
     */
    Restriction convertColumnNames(Map<String, String> mapping);
}
