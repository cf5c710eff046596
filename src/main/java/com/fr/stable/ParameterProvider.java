/*
 * A name and value pair that Calculator.processParameters resolves against a calculator.
 */
package com.fr.stable;

/**
 * A named parameter with its value.
 */
public interface ParameterProvider {

    String getName();

    Object getValue();
}
