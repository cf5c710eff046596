/*
 * A single key object for a calculator attribute; the private constructor makes KEY the only
 * instance, and with equals not overridden, lookups match by identity.
 */
package com.fr.security.function;

/**
 * The attribute of a calculator that says whether its formulas run restricted (Boolean), so that
 * plugins may replace dangerous functions.
 */
public class RestrictScriptKey {

    public static final RestrictScriptKey KEY = new RestrictScriptKey();

    private RestrictScriptKey() {
    }
}
