/*
 * Base that formulas extend, declaring an emptiness test and the parameter names a formula depends
 * on, resolved against a calculator.
 */
package com.fr.stable;

import com.fr.stable.script.CalculatorProvider;

import java.io.Serializable;

/**
 * Base of the formulas.
 */
public abstract class AbstractFormulaProvider implements FormulaProvider, Cloneable, Serializable {

    public abstract boolean isEmpty();

    /**
     * @return the names of the parameters the formula depends on
     */
    public abstract String[] dependence(CalculatorProvider cal);

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow copy; making it public lets callers outside the hierarchy
        // copy a formula.
        return super.clone();
    }
}
