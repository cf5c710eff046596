/*
 * Holds database measurements for a named data set on top of AbstractDBMetric: cursor time, query
 * time, row count and column count. Each value has a plain getter and setter. The numbers stay 0
 * and the name stays null until they are set.
 */
package com.fr.data.impl.measure;

import com.fr.measure.metric.AbstractDBMetric;

public class DefaultDBMetric extends AbstractDBMetric {
    private String dsName;
    private long cursorTime;
    private long queryTime;
    private long rowCount;
    private long columnCount;

    public String getDsName() {
        return dsName;
    }

    public void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public long getCursorTime() {
        return cursorTime;
    }

    public void setCursorTime(long cursorTime) {
        this.cursorTime = cursorTime;
    }

    public long getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(long queryTime) {
        this.queryTime = queryTime;
    }

    public long getRowCount() {
        return rowCount;
    }

    public void setRowCount(long rowCount) {
        this.rowCount = rowCount;
    }

    public long getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(long columnCount) {
        this.columnCount = columnCount;
    }
}
