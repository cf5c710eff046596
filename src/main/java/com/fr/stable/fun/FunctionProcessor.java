/*
 * Not a Provider; use is recorded by passing either a processor or an integer id.
 */
package com.fr.stable.fun;

/**
 * Records the use of a function.
 */
public interface FunctionProcessor {

    int getId();

    String getLocaleKey();

    void recordFunction(FunctionProcessor processor);

    void recordFunction(int id);
}
