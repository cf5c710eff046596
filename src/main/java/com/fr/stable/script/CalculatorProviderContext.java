/*
 * Keeps one calculator in a volatile static field, so the latest registration replaces earlier
 * ones and is visible to all threads.
 */
package com.fr.stable.script;

/**
 * The calculator that the started modules registered for the parts without one of their own.
 */
public class CalculatorProviderContext {

    private static volatile CalculatorProvider calculatorProvider;

    public static void registerCalculatorProvider(CalculatorProvider provider) {
        calculatorProvider = provider;
    }
}
