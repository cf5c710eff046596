/*
 * Immutable holder of a double parsed by Double.parseDouble; any text that fails to parse maps to
 * the one shared EMPTY instance, whose value is NaN.
 */
package com.fr.general.doubleparse;

/**
 * A number read from its Java text form ("12", "-3.5e2", "0x1p3").
 */
public class NumberParser {

    /**
     * What a text that is no number reads as.
     */
    public static final NumberParser EMPTY = new NumberParser(Double.NaN);

    private final double value;

    private NumberParser(double value) {
        this.value = value;
    }

    public static NumberParser readJavaFormatString(String text) {
        try {
            // Whitespace around the number is accepted because parseDouble trims it; null text
            // throws NullPointerException, which is not caught here.
            return new NumberParser(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return EMPTY;
        }
    }

    public double doubleValue() {
        return value;
    }
}
