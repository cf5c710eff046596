package com.fr.stable.script;

/**
 * A scope in which a calculator looks up variables and functions by name.
 */
public interface NameSpace {

    /**
     * @return the value of the variable, null when this scope does not know it
     */
    Object getVariable(Object name, CalculatorProvider calculator);

    /**
     * @return the function of that name, null when this scope does not know it
     */
    Function getMethod(Object name, CalculatorProvider calculator);
}
