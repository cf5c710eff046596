/*
 * Describes one column of a pivot (rows turned into columns). valueColumn supplies the values,
 * srcColumn is the column tested, srcColumnValue is the value it must equal, and name labels the
 * output column. toString renders all four.
 */
package com.fr.stable.query.data.column;

/**
 * 行列转换列定义
 */
public class PivotColumn {
    /**
     * Type tag used with Column.newColumn; it is matched by identity.
     */
    public static final ColumnType<PivotColumn> KEY = new ColumnType<PivotColumn>() {
    };

    private Column srcColumn;
    private Object srcColumnValue;
    private Column valueColumn;
    private String name;

    public Column getSrcColumn() {
        return srcColumn;
    }

    public void setSrcColumn(Column srcColumn) {
        this.srcColumn = srcColumn;
    }

    public Object getSrcColumnValue() {
        return srcColumnValue;
    }

    public void setSrcColumnValue(Object srcColumnValue) {
        this.srcColumnValue = srcColumnValue;
    }

    public Column getValueColumn() {
        return valueColumn;
    }

    public void setValueColumn(Column valueColumn) {
        this.valueColumn = valueColumn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Without both columns, no text is produced, even when a name is set.
        if(valueColumn == null || srcColumn == null){
            return "";
        }
        // Example: name "Q1", value column "amount", source "quarter", value 1 give
        // "Q1[amount(quarter=1)]"; a null value prints "<NULL>", and a null name prints "null".
        return name + "[" + valueColumn.toString() + "("+ srcColumn.toString() + "=" + (srcColumnValue == null?"<NULL>":srcColumnValue.toString()) + ")" +  "]";
    }
}
