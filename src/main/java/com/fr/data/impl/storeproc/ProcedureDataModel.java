/*
 * Abstract stored-procedure data model that keeps column names and a data-set name and converts
 * them to and from EmbeddedTableData. trans2TableData writes the names into a table under dsName,
 * and trans2Self rebuilds the names from a table's columns. A map of named component models is
 * exposed through DataModelComponent. setDataModelComponentMap replaces that map and returns this,
 * so calls can be chained.
 */
package com.fr.data.impl.storeproc;

import com.fr.data.AbstractDataModel;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.data.DataModel;
import com.fr.general.data.DataModelComponent;
import com.fr.general.data.TableDataException;
import com.fr.stable.ArrayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据模型 - 存储过程
 * 在procedure中采用embeddedTableData去做内存存储，故和EmbeddedTableData相互转
 */
@SuppressWarnings("serial")
public abstract class ProcedureDataModel extends AbstractDataModel implements DataModelComponent {

    /**
     * 存储过程列名
     */
    private String[] columnNames;

    // 数据集名称
    private String dsName;

    private Map<String, DataModel> dataModelComponentMap = new HashMap<String, DataModel>();

    public ProcedureDataModel(String[] columnNames, String dsName) {
        // Construction fails on an empty name array.
        if (ArrayUtils.isEmpty(columnNames)) {
            throw new RuntimeException("columnNames should not be Empty");
        }
        this.columnNames = columnNames;
        this.dsName = dsName;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public void trans2TableData(EmbeddedTableData tableData) {
        // Passes null for the data, so only the column names and dsName are handed over.
        tableData.addColumnNameAndData(this.columnNames, null, this.dsName);
    }

    public void trans2Self(EmbeddedTableData tableData) {
        int columnCount = tableData.getColumnCount();
        // This replaces the names wholesale without the constructor's non-empty check, so a table
        // with no columns leaves an empty array.
        this.columnNames = new String[columnCount];
        for(int i = 0; i < columnCount; i++) {
            this.columnNames[i] = tableData.getColumnName(i);
        }
    }

    public String getName() {
        return this.dsName;
    }

    /**
     * Returns the internal array itself, so any change the caller makes shows up in this model.
     */
    public String[] getColumnName() {
        return this.columnNames;
    }

    public String getColumnName(int index) throws TableDataException {
        synchronized (this) {
            // An index past the end gives null instead of throwing: with 3 names, index 3 returns
            // null.
            return index < columnNames.length ? columnNames[index] : null;
        }
    }

    public ProcedureDataModel setDataModelComponentMap(Map<String, DataModel> dataModelComponentMap) {
        this.dataModelComponentMap = dataModelComponentMap;
        return this;
    }

    @Override
    public Map<String, DataModel> getDataModelComponents() {
        return dataModelComponentMap;
    }
}
