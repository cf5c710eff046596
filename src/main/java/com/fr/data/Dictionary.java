package com.fr.data;

import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLable;

/**
 * Maps the values of a cell to what is shown for them, e.g. codes to names.
 */
public interface Dictionary extends XMLable {

    /**
     * @return what the key stands for, null when the dictionary does not hold it
     */
    Object get(Object key, Calculator calculator);

    /**
     * Records which cells the dictionary depends on, seen from the cell src.
     */
    void analyzeCorrelative(CalculatorProvider calculator, ExTool tool, ColumnRow src);

    /**
     * @return the names of the parameters the dictionary depends on
     */
    String[] dependence(CalculatorProvider calculator);
}
