/*
 * selector gives the provider's Selector, match decides for a calculator and function class, and
 * replacer returns the Function used in its place.
 */
package com.fr.stable.fun;

import com.fr.stable.fun.assist.Selector;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Function;

/**
 * Replaces a function while formulas run restricted.
 */
public interface FunctionDefendProvider extends Provider {

    Selector selector();

    /**
     * @return true when this provider replaces the function class in the calculator
     */
    boolean match(CalculatorProvider calculator, Class functionClass);

    /**
     * @return the function that runs in place of the function class
     */
    Function replacer(CalculatorProvider calculator, Class functionClass);
}
