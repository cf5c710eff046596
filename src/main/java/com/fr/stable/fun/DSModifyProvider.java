/*
 * accept tests the table data, calculator and model; modify returns a DataModel from the same
 * three.
 */
package com.fr.stable.fun;

import com.fr.base.TableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

/**
 * Changes the data model of the table data it accepts.
 */
public interface DSModifyProvider extends Provider {

    boolean accept(TableData data, Calculator calculator, DataModel model);

    DataModel modify(TableData data, Calculator calculator, DataModel model);
}
