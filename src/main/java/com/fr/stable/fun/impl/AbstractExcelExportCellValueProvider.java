/*
 * Base for Excel export cell value providers, fixing API level 1 and using the runtime class name
 * as provider mark.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.ExcelExportCellValueProvider;
import com.fr.stable.fun.mark.API;

/**
 * 为每个后台返回的单元格对象添加额外属性
 */
@API(level = 1)
public abstract class AbstractExcelExportCellValueProvider extends AbstractProvider implements ExcelExportCellValueProvider {

    @Override
    public int currentAPILevel() {
        return 1;
    }
    
    @Override
	public String mark4Provider() {
	    return this.getClass().getName();
    }
}
