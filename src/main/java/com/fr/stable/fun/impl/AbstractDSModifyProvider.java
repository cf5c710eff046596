/*
 * Concrete default data-set modifier: accept returns false for any input, modify returns the given
 * model itself, and the level comes from CURRENT_LEVEL.
 */
package com.fr.stable.fun.impl;

import com.fr.base.TableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.fun.DSModifyProvider;
import com.fr.stable.fun.mark.API;

/**
 * Level 1
 */
@API(level = 1)
public class AbstractDSModifyProvider extends AbstractProvider implements DSModifyProvider {
	
	public static final int CURRENT_LEVEL = 1;

	/**
	 * 是否接受，默认不接受
	 * */
	public boolean accept(TableData data, Calculator calculator, DataModel model) {
		// Table data, calculator and model are all ignored, null included.
		return false;
	}
	/**
	 * 修改转换模型
	 * */
	public DataModel modify(TableData data, Calculator calculator, DataModel model) {
		// Returns the same instance it received, with no copy made.
		return model;
	}

    /**
     * 现在是等级1
     * @return 等级1
     */
    public int currentAPILevel() {
		return CURRENT_LEVEL;
	}

}
