/*
 * Base table data provider: API level 1, layer index -1, the SQL returned unchanged and no
 * parameter work before SQL analysis.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.ParameterProvider;
import com.fr.stable.fun.TableDataProvider;
import com.fr.stable.fun.mark.API;
import com.fr.stable.script.CalculatorProvider;

/**
 * 处理参数
 * Level 1
 */
@API(level = 1)
public abstract class AbstractTableDataProvider extends AbstractProvider implements TableDataProvider {

    @Override
    public int currentAPILevel() {
        return 1;
    }

    @Override
    public int layerIndex() {
        // Here -1, like AbstractEnvResourceTransferProvider and unlike
        // AbstractRequestInterceptor's 1.
        return -1;
    }

    @Override
    public String mark4Provider() {
        return this.getClass().getName();
    }

    @Override
    public String processTableDataSQL(ParameterProvider[] paras, String sql, CalculatorProvider calculator) {
        // Parameters and calculator are not read; the given SQL string is returned as is.
        return sql;
    }

    /**
     * No-op, so parameters reach SQL analysis unchanged unless a subclass alters them here.
     */
    @Override
    public void processParametersBeforeAnalyzeSQL(ParameterProvider[] paras, CalculatorProvider calculator) {
    	
    }

}
