/*
 * Names are resolved through resolveVariable, calculator-wide values read with getAttribute, and
 * formula text evaluated with eval, which reports failures as UtilEvalError.
 */
package com.fr.stable.script;

import com.fr.stable.UtilEvalError;

/**
 * Evaluates formulas against the name spaces it holds.
 */
public interface CalculatorProvider {

    Object getAttribute(Object key);

    /**
     * @return the value of the variable in the first name space that knows it, or null
     */
    Object resolveVariable(Object name);

    /**
     * @param statement a formula, with or without its leading '='
     * @throws UtilEvalError when the formula cannot be evaluated
     */
    Object eval(String statement) throws UtilEvalError;
}
