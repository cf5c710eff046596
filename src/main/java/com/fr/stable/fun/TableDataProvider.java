/*
 * processParametersBeforeAnalyzeSQL adjusts the parameters and processTableDataSQL returns the SQL
 * to use, both given the calculator; layerIndex gives an integer layer.
 */
package com.fr.stable.fun;

import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;

/**
 * Changes the SQL of a table data and its parameters before the SQL is analysed.
 */
public interface TableDataProvider extends Provider {

    int layerIndex();

    String processTableDataSQL(ParameterProvider[] paras, String sql, CalculatorProvider calculator);

    void processParametersBeforeAnalyzeSQL(ParameterProvider[] paras, CalculatorProvider calculator);
}
