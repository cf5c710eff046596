/*
 * Gives a DataModel defaults built on hasRow, getRowCount, getColumnCount, getColumnName and
 * getValueAt, where hasRow and getRowCount are each written in terms of the other. Iteration hands
 * out row indexes as Integer values, and getIteratorDataByColumn turns such an index back into a
 * cell through getValueAt. Where the Iterator or interface signature allows no checked exception,
 * TableDataException is wrapped in RuntimeException.
 */
package com.fr.data;

import com.fr.data.impl.measure.DefaultDBMetric;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.measure.metric.DBMetric;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A data model that finds columns by name and counts and iterates its rows through
 * {@link #hasRow} and {@link #getValueAt}.
 */
public abstract class AbstractDataModel implements DataModel, Serializable {

    /**
     * Transient, so a deserialized model starts without one and getMetric makes a fresh
     * DefaultDBMetric.
     */
    private transient DBMetric metric;

    /**
     * Whether the row is within {@link #getRowCount}; a model overrides one of the two.
     */
    @Override
    public boolean hasRow(int rowIndex) throws TableDataException {
        return rowIndex >= 0 && rowIndex < getRowCount();
    }

    @Override
    public int getColumnIndex(String columnName) throws TableDataException {
        // Linear scan that returns the first match, so with duplicate column names the lowest
        // index wins.
        for (int i = 0, count = getColumnCount(); i < count; i++) {
            if (ComparatorUtils.equals(getColumnName(i), columnName)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getRowCount() throws TableDataException {
        int count = 0;
        // Probes from 0 until hasRow fails, e.g. rows 0, 1 and 2 stop at hasRow(3) and give 3;
        // overriding neither method recurses without end.
        while (hasRow(count)) {
            count++;
        }
        return count;
    }

    @Override
    public void release() throws Exception {
    }

    /**
     * Iterates the row indexes.
     */
    @Override
    public Iterator getDataIterator() {
        return new Iterator() {
            private int row = 0;

            @Override
            public boolean hasNext() {
                try {
                    return hasRow(row);
                } catch (TableDataException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Object next() {
                // next checks hasNext itself, so a caller that skips hasNext still gets
                // NoSuchElementException past the last row.
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return row++;
            }
        };
    }

    /**
     * @param valueData a row index the iterator gave
     */
    @Override
    public Object getIteratorDataByColumn(Object valueData, int columnIndex) {
        try {
            // The cast expects the Integer the iterator returned; any other object throws
            // ClassCastException.
            return getValueAt((Integer) valueData, columnIndex);
        } catch (TableDataException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The measures of the model's query, kept from the first call.
     */
    @Override
    public DBMetric getMetric() {
        if (metric == null) {
            metric = new DefaultDBMetric();
        }
        return metric;
    }
}
