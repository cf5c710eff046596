/*
 * A base presentation that returns each value unchanged, reports no dependencies as an empty array
 * and clones through Object.clone, leaving XML reading and writing to subclasses.
 */
package com.fr.base.present;

import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;

/**
 * A presentation that shows each value as it is and depends on nothing.
 */
public abstract class AbstractPresent implements Present {

    @Override
    public Object present(Object value, Calculator calculator) {
        return value;
    }

    @Override
    public String[] dependence(CalculatorProvider calculator) {
        return new String[0];
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
