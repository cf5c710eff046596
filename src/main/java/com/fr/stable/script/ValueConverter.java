package com.fr.stable.script;

/**
 * Converts the values that formulas give; modules name the one they use.
 */
public interface ValueConverter {

    /**
     * Leaves values as they are.
     */
    ValueConverter DEFAULT = new ValueConverter() {
    };
}
