package com.fr.general;

/**
 * Context shared by the general helpers.
 */
public class GeneralContext {

    private static final DefaultValues DEFAULT_VALUES = new DefaultValues();

    public static DefaultValues getDefaultValues() {
        return DEFAULT_VALUES;
    }
}
