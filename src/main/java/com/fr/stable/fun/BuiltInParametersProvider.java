package com.fr.stable.fun;

/**
 * Adds built-in parameters to the calculator.
 */
public interface BuiltInParametersProvider extends Provider {
}
