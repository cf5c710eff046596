package com.fr.data;

import com.fr.base.TableData;

/**
 * Base of the table data that take parameters.
 */
public abstract class AbstractParameterTableData implements TableData {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
