package com.fr.general.data;

import com.fr.stable.fun.Provider;
import com.fr.stable.script.CalculatorProvider;

/**
 * A plugin that finds the rows of a data model that meet a condition, e.g. through an index.
 */
public interface DataModelFilterProcessor extends Provider {

    /**
     * @param calculateRows the rows to filter
     * @return the rows that meet the condition, or calculateRows when this processor cannot tell
     */
    int[] getFilterRowsByIndex(Condition condition, DataModel dataModel, int[] calculateRows, CalculatorProvider calculator);
}
