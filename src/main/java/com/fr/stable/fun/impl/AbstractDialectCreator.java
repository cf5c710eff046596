/*
 * Base dialect creator reporting API level 1 and its runtime class name as provider mark.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.DialectCreator;
import com.fr.stable.fun.mark.API;

/**
 * 生成方言。
 * Level 1
 */
@API(level = 1)
public abstract class AbstractDialectCreator extends AbstractProvider implements DialectCreator {

	/**
	 * 现在是等级1
	 * @return 等级1
	 */
	@Override
	public int currentAPILevel() {
		return 1;
	}

	@Override
	public String mark4Provider() {
		return this.getClass().getName();
	}
}
