/*
 * Base TableData whose default hooks mostly do nothing: no column names, no privilege or parameter
 * handling, no type filter, and no timeout. Subclasses override what they need.
 */
package com.fr.base;

import com.fr.config.utils.UniqueKey;
import com.fr.data.TableDataSource;
import com.fr.data.impl.DataCacheKey;
import com.fr.data.impl.ParameterCacheKey;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;

import java.util.ArrayList;

public abstract class AbstractTableData extends UniqueKey implements TableData {

    public AbstractTableData() {
        super();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String[] getColumnNames(TableDataSource ds) {
        return new String[0];
    }

    public void registerNoPrivilege(ArrayList<String> errlist, String tableName, String templateID) {
    }

    /**
     * The timeout is ignored, and the model comes from createDataModel as if no timeout were
     * given.
     */
    public DataModel createDataModelWithTimeout(Calculator calculator, int timeout) {
        return createDataModel(calculator);
    }

    public void setParameters(ParameterProvider[] parameters) {

    }

    public void filterDataType(Class<?> objectClass) {

    }

    /**
     * The key is built from getParameters after Calculator.processParameters resolves those
     * parameters against the given calculator.
     */
    public DataCacheKey getDataCacheKey(Calculator calculator) {
        return new ParameterCacheKey(Calculator.processParameters(calculator, getParameters(calculator)));
    }
}
