/*
 * Describes a single named field with an optional modifier, function, filter restriction and table
 * tag. It is wrapped under KEY so that DataColumn and Column can check its type before unwrapping
 * it. toString builds the text from the inside out: the tag qualifies the name, then a filter
 * marker, the modifier and finally the function are added.
 */
package com.fr.stable.query.data.column;

import com.fr.stable.query.data.func.ColumnFunc;
import com.fr.stable.query.restriction.Restriction;

/**
 * 默认列
 */
public class PlainColumn {
    /**
     * Single anonymous instance; Column.isType compares by identity, so callers must pass this
     * exact object.
     */
    public static final ColumnType<PlainColumn> KEY = new ColumnType<PlainColumn>() {
    };

    /**
     * 字段名
     */
    private String name;

    /**
     * 字段修饰符
     */
    private String modifier;

    /**
     * 字段指定函数
     */
    private ColumnFunc func;

    /**
     * 字段查询条件
     */
    private Restriction restriction;

    /**
     * 表标识
     */
    private String tableTag;

    /**
     * All fields start null; toString then prints "<EMPTY_COLUMN>".
     */
    public PlainColumn() {

    }

    public PlainColumn(String name) {
        this.name = name;
    }

    public PlainColumn(String name, String modifier) {
        this.name = name;
        this.modifier = modifier;
    }

    public PlainColumn(String name, String modifier, ColumnFunc func) {
        this.name = name;
        this.modifier = modifier;
        this.func = func;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public ColumnFunc getFunc() {
        return func;
    }

    public void setFunc(ColumnFunc func) {
        this.func = func;
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    public String getTableTag() {
        return tableTag;
    }

    public void setTableTag(String tableTag) {
        this.tableTag = tableTag;
    }

    @Override
    public String toString() {
        // Example: name "id", tag "t", a restriction, modifier "M" and a function named F give
        // "F(M t.id(filtered))".
        String plainName = name;
        if (plainName == null) {
            plainName = "<EMPTY_COLUMN>";
        }

        if (tableTag != null) {
            plainName = tableTag + "." + plainName;
        }

        // Only marks that a restriction exists; the restriction's own text is not included.
        if (restriction != null) {
            plainName += "(filtered)";
        }

        if (modifier != null){
            plainName = modifier + " " + plainName;
        }

        if (func != null) {
            plainName = func.getName() + "(" + plainName + ")";
        }

        return plainName;
    }
}
