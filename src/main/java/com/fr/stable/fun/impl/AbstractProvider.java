/*
 * Default Provider whose identity is its mark: equals and hashCode both come from mark4Provider,
 * which by default is the runtime class name, so two instances of one class are equal.
 */
package com.fr.stable.fun.impl;

import com.fr.stable.fun.Provider;

/**
 * Abstract Provider,相当于Provider的缺省实现
 */
public abstract class AbstractProvider implements Provider {
    public AbstractProvider() {

    }

    /**
     * 相同的打标哈希与原类哈希一致
     * @return  项目打标哈希
     */
    @Override
    public int hashCode() {
        // Stays consistent with equals, since both read the same mark string.
        return mark4Provider().hashCode();
    }

    /**
     * 相同的打标属性认为是相等的Provider
     * @param obj  项目
     * @return  打标相同，则为真，否则为假
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Provider) {
            // Any Provider, not only an AbstractProvider, compares by mark; null and non-Provider
            // objects give false.
            return mark4Provider().equals(((Provider) obj).mark4Provider());
        }
        return false;
    }

    /**
     * 默认以类名作为打标
     * @return  打标的类型名
     */
    @Override
	public String mark4Provider() {
	    return getClass().getName();
    }
    
}
