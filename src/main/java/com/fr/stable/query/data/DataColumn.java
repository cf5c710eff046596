/*
 * Wraps one query column together with an optional alias for the main query. The column is held as
 * a tagged Column, so the deprecated name, modifier, func and restriction accessors only work when
 * the tag is PlainColumn.KEY: getters then return null and setters throw. When no column exists
 * yet, each deprecated setter first builds a PlainColumn under that tag. The non-deprecated API
 * reads the column generically through isColumnType and getColumn, and toString joins the column
 * text with the alias.
 */
package com.fr.stable.query.data;

import com.fr.stable.query.data.column.Column;
import com.fr.stable.query.data.column.ColumnType;
import com.fr.stable.query.data.column.PlainColumn;
import com.fr.stable.query.data.func.ColumnFunc;
import com.fr.stable.query.data.func.SimpleColumnFunc;
import com.fr.stable.query.restriction.Restriction;

/**
 * 主查询列对象
 */
public class DataColumn {
    /**
     * Tagged column value; it stays null until a constructor or the first deprecated setter
     * assigns it.
     */
    private Column column;
    /**
     * Kept apart from the column; toString only uses it to append " AS " plus the alias.
     */
    private String alias;

    /**
     * Leaves column null, so every getter returns null until a setter creates a PlainColumn.
     */
    public DataColumn() {

    }

    /**
     * Deprecated
     *
     * @param name name
     */
    @Deprecated
    public DataColumn(String name) {
        // Wraps a PlainColumn under PlainColumn.KEY so that the deprecated accessors can unwrap it
        // again.
        column = Column.newColumn(PlainColumn.KEY, new PlainColumn(name));
    }

    /**
     * Deprecated
     *
     * @param name     name
     * @param modifier modifier
     */
    @Deprecated
    public DataColumn(String name, String modifier) {
        column = Column.newColumn(PlainColumn.KEY, new PlainColumn(name, modifier));
    }

    /**
     * Deprecated
     *
     * @param name     name
     * @param modifier modifier
     * @param func     func
     */
    @Deprecated
    public DataColumn(String name, String modifier, ColumnFunc func) {
        column = Column.newColumn(PlainColumn.KEY, new PlainColumn(name, modifier, func));
    }

    /**
     * Accepts a column of any tag, or null; only PlainColumn-tagged columns support the deprecated
     * accessors.
     */
    public DataColumn(Column column) {
        this.column = column;
    }

    /**
     * Deprecated
     *
     * @return name
     */
    @Deprecated
    public String getName() {
        // unWrapColumn returns null when the tag differs, so both a missing column and, for
        // example, a CombinedColumn give a null name.
        PlainColumn c = column == null ? null : column.unWrapColumn(PlainColumn.KEY);

        return c == null ? null : c.getName();
    }

    /**
     * Deprecated
     *
     * @param name name
     */
    @Deprecated
    public void setName(String name) {
        // Three cases: no column creates a PlainColumn, a plain column is edited in place, and any
        // other tag is rejected.
        if (column == null) {
            column = Column.newColumn(PlainColumn.KEY, new PlainColumn(name));
        } else if (column.isType(PlainColumn.KEY)) {
            column.unWrapColumn(PlainColumn.KEY).setName(name);
        } else {
            throw new UnsupportedOperationException(column.getClass().getSimpleName() + " not support action: setName");
        }
    }

    /**
     * Deprecated
     *
     * @return modifier
     */
    @Deprecated
    public String getModifier() {
        PlainColumn c = column == null ? null : column.unWrapColumn(PlainColumn.KEY);

        return c == null ? null : c.getModifier();
    }

    /**
     * Deprecated
     *
     * @param modifier modifier
     */
    @Deprecated
    public void setModifier(String modifier) {
        if (column == null) {
            // Creates a PlainColumn that has only a modifier; its name stays null, so toString
            // prints the modifier, a space and "<EMPTY_COLUMN>".
            PlainColumn c = new PlainColumn();
            c.setModifier(modifier);
            column = Column.newColumn(PlainColumn.KEY, c);
        } else if (column.isType(PlainColumn.KEY)) {
            column.unWrapColumn(PlainColumn.KEY).setModifier(modifier);
        } else {
            throw new UnsupportedOperationException(column.getClass().getSimpleName() + " not support action: setModifier");
        }
    }

    /**
     * Deprecated
     *
     * @return func
     */
    @Deprecated
    public ColumnFunc getFunc() {
        PlainColumn c = column == null ? null : column.unWrapColumn(PlainColumn.KEY);

        return c == null ? null : c.getFunc();
    }

    /**
     * Deprecated
     *
     * @param func func
     */
    @Deprecated
    public void setFunc(ColumnFunc func) {
        if (column == null) {
            // Same as setModifier: a column created here holds only the func and has no name.
            PlainColumn c = new PlainColumn();
            c.setFunc(func);
            column = Column.newColumn(PlainColumn.KEY, c);
        } else if (column.isType(PlainColumn.KEY)) {
            column.unWrapColumn(PlainColumn.KEY).setFunc(func);
        } else {
            throw new UnsupportedOperationException(column.getClass().getSimpleName() + " not support action: setFunc");
        }
    }

    /**
     * Deprecated
     *
     * @return Restriction
     */
    @Deprecated
    public Restriction getRestriction() {
        PlainColumn c = column == null ? null : column.unWrapColumn(PlainColumn.KEY);

        return c == null ? null : c.getRestriction();
    }

    /**
     * Deprecated
     *
     * @param restriction restriction
     */
    @Deprecated
    public void setRestriction(Restriction restriction) {
        if (column == null) {
            // A column created here holds only the restriction, so its toString reads
            // "<EMPTY_COLUMN>(filtered)".
            PlainColumn c = new PlainColumn();
            c.setRestriction(restriction);
            column = Column.newColumn(PlainColumn.KEY, c);
        } else if (column.isType(PlainColumn.KEY)) {
            column.unWrapColumn(PlainColumn.KEY).setRestriction(restriction);
        } else {
            throw new UnsupportedOperationException(column.getClass().getSimpleName()
                    + " not support action: setRestriction");
        }
    }

    /**
     * 列主动绑定别名
     *
     * @return 别名
     */
    public String getAlias() {
        return alias;
    }

    /**
     * 列主动绑定别名
     *
     * @param alias 别名
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 列是否为columnType的类型和匹配
     *
     * @param columnType 列属性类型
     * @return 列类型关系
     */
    public boolean isColumnType(ColumnType<?> columnType) {
        // Returns false rather than throwing when no column is set; Column.isType compares the tag
        // by identity.
        return column != null && column.isType(columnType);
    }

    /**
     * 获取包括的列为指定类型的属性对象
     *
     * @param columnType 列类型
     * @param <V>        返回值类型
     * @return 属性对象
     */
    public <V> V getColumn(ColumnType<V> columnType) {
        // Returns null both when no column is set and when the tag does not match, so check
        // isColumnType first or test the result for null.
        return column == null ? null : column.unWrapColumn(columnType);
    }

    /**
     * 生成* count查询
     *
     * @return *列
     */
    public static DataColumn rowsCountColumn() {
        // Builds a plain column named "*" with no modifier and the COUNT function, so its text is
        // the function name wrapped around "*".
        return new DataColumn(Column.newColumn(PlainColumn.KEY, new PlainColumn("*", null, SimpleColumnFunc.COUNT)));
    }

    @Override
    public String toString() {
        // Example: a plain column "id" with alias "x" gives "id AS x"; with no column and alias
        // "x" the result is " AS x", starting with a space.
        String toString = column != null ? column.toString() : "";
        if (alias != null) {
            toString += " AS " + alias;
        }

        return toString;
    }
}
