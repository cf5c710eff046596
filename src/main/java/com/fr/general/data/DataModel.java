/*
 * Defines how table data is read, either by row and column index or by iterating rows with
 * getDataIterator and reading a column with getIteratorDataByColumn. The shared EMPTY_DATAMODEL is
 * a model with no data: counts are zero, look-ups give null or -1, and its metric is
 * DBMetric.EMPTY_METER.
 */
package com.fr.general.data;

import com.fr.measure.metric.DBMetric;

import java.util.Collections;
import java.util.Iterator;

/**
 * The rows and columns that table data give.
 */
public interface DataModel {

    /**
     * A model without rows or columns.
     */
    DataModel EMPTY_DATAMODEL = new DataModel() {
        // In the empty model no row or column exists, so no indexes are checked and no exception
        // is ever thrown.
        @Override
        public int getColumnCount() {
            return 0;
        }

        @Override
        public int getColumnIndex(String columnName) {
            // -1 matches the declared result for an unknown column, so callers treat every name as
            // absent.
            return -1;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return null;
        }

        @Override
        public int getRowCount() {
            return 0;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return null;
        }

        @Override
        public boolean hasRow(int rowIndex) {
            return false;
        }

        @Override
        public void release() {
        }

        @Override
        public Iterator getDataIterator() {
            // An iterator with no rows, so iterating callers never call getIteratorDataByColumn.
            return Collections.emptyIterator();
        }

        @Override
        public Object getIteratorDataByColumn(Object valueData, int columnIndex) {
            return null;
        }

        @Override
        public DBMetric getMetric() {
            // A shared empty metric instead of null, so callers can read the metric without a null
            // check.
            return DBMetric.EMPTY_METER;
        }
    };

    int getColumnCount() throws TableDataException;

    /**
     * @return the index of the named column, -1 when there is none
     */
    int getColumnIndex(String columnName) throws TableDataException;

    String getColumnName(int columnIndex) throws TableDataException;

    int getRowCount() throws TableDataException;

    Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;

    /**
     * Lets callers test for a row by index without needing the row count first.
     */
    boolean hasRow(int rowIndex) throws TableDataException;

    void release() throws Exception;

    /**
     * Iterates the rows; {@link #getIteratorDataByColumn} reads a column of such a row.
     */
    Iterator getDataIterator();

    /**
     * Takes an element from getDataIterator, not a row index.
     */
    Object getIteratorDataByColumn(Object valueData, int columnIndex);

    DBMetric getMetric();
}
