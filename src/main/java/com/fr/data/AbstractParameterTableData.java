/*
 * Gives table data a parameter list that is empty by default and exposes clone through the
 * superclass.
 */
package com.fr.data;

import com.fr.base.AbstractTableData;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;

/**
 * Base of the table data that take parameters.
 */
public abstract class AbstractParameterTableData extends AbstractTableData {

    /**
     * None unless the subclass declares some.
     */
    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        // A new zero-length array on each call, never null, so callers can loop over it without a
        // check.
        return new ParameterProvider[0];
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
