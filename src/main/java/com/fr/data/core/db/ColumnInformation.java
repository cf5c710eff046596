/*
 * Carries a result column's name and type code as immutable values, as
 * Dialect.getColumnInformation returns them.
 */
package com.fr.data.core.db;

/**
 * A column of a query's result: its name and its JDBC type (java.sql.Types).
 */
public class ColumnInformation {

    private final String columnName;
    private final int columnType;

    public ColumnInformation(String columnName, int columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getColumnType() {
        return columnType;
    }
}
