package com.fr.stable.query.data.column;

/**
 * Pairs a value with the ColumnType key it was created under. Type checks compare key identity,
 * not the value's class.
 */
public class Column {
    private ColumnType type;
    private Object column;

    private Column() {

    }

    /**
     * 新建一个Column对象，需要指明该对象周期的类型。用于判断当前Column的实际类型，后续的转换需要验证类型正确性
     *
     * @param columnType 列类型
     * @param column     列对象
     * @param <T>        泛型
     * @return Column 对象
     */
    public static <T> Column newColumn(ColumnType<T> columnType, T column) {
        Column c = new Column();
        c.type = columnType;
        c.column = column;

        return c;
    }

    /**
     * 当前Column是否是指定type列类型
     *
     * @param columnType 列类型
     * @return 类型值
     */
    public boolean isType(ColumnType<?> columnType) {
        return columnType == type;
    }

    /**
     * 将Column转换为指定类型。需要验证是否有效类型，否则返回Null
     *
     * @param columnType 列类型
     * @param <T>        泛型
     * @return 指定类型的列
     */
    public <T> T unWrapColumn(ColumnType<T> columnType) {
        // The unchecked cast relies on newColumn having tied the value's type to this key. A
        // non-matching key yields null instead of an exception.
        return columnType == type ? (T) column : null;
    }

    @Override
    public String toString() {
        return column != null ? column.toString() : "";
    }
}
