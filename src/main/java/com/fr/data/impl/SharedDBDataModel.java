/*
 * Gives one user a view of a shared AbstractDBDataModel and forwards every read to it. Each
 * instance registers with the model when constructed and unregisters on release, which is how the
 * shared model knows it is still in use.
 */
package com.fr.data.impl;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.measure.metric.DBMetric;

import java.util.Iterator;

public class SharedDBDataModel implements DataModel {
    private AbstractDBDataModel resultSet;

    /**
     * Holds the model until {@link #release}: while held, its tryDestroy keeps it open.
     */
    public SharedDBDataModel(AbstractDBDataModel resultSet) {
        this.resultSet = resultSet;
        // Registering in the constructor means each instance holds exactly one registration from
        // creation until release.
        resultSet.register(this);
    }

    public int getColumnCount() throws TableDataException {
        return this.resultSet.getColumnCount();
    }

    public int getColumnIndex(String columnName) throws TableDataException {
        return this.resultSet.getColumnIndex(columnName);
    }

    public String getColumnName(int columnIndex) throws TableDataException {
        return this.resultSet.getColumnName(columnIndex);
    }

    public int getRowCount() throws TableDataException {
        return this.resultSet.getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return this.resultSet.getValueAt(rowIndex, columnIndex);
    }

    public boolean hasRow(int rowIndex) throws TableDataException {
        return this.resultSet.hasRow(rowIndex);
    }

    /**
     * A second call does nothing. After release the reference is null, so every other method
     * throws NullPointerException.
     */
    public void release() throws Exception {
        if (this.resultSet != null) {
            this.resultSet.unRegister(this);
            this.resultSet = null;
        }

    }

    public Iterator getDataIterator() {
        return this.resultSet.getDataIterator();
    }

    public Object getIteratorDataByColumn(Object valueData, int columnIndex) {
        return this.resultSet.getIteratorDataByColumn(valueData, columnIndex);
    }

    public DBMetric getMetric() {
        return this.resultSet.getMetric();
    }
}
