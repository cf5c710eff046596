/*
 * Turns JSON values into boxed numbers and Booleans; numbers go through a BigDecimal built from
 * the trimmed text of a Number or String, and anything that fails gives null.
 */
package com.fr.json.revise;

import java.math.BigDecimal;

/**
 * Converts JSON values; a value that can't be converted gives null.
 */
public class Objects {

    public static Integer object2Integer(Object value) {
        BigDecimal number = toNumber(value);
        // intValue drops the fraction and keeps the low-order bits: "12.7" gives 12 and 2147483648
        // gives -2147483648.
        return number == null ? null : number.intValue();
    }

    public static Long object2Long(Object value) {
        BigDecimal number = toNumber(value);
        return number == null ? null : number.longValue();
    }

    public static Double object2Double(Object value) {
        if (value instanceof Number) {
            // Numbers skip BigDecimal, so Double.NaN stays NaN here, while
            // object2Integer(Double.NaN) gives null because "NaN" is no BigDecimal.
            return ((Number) value).doubleValue();
        }
        BigDecimal number = toNumber(value);
        return number == null ? null : number.doubleValue();
    }

    public static Float object2Float(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        BigDecimal number = toNumber(value);
        return number == null ? null : number.floatValue();
    }

    /**
     * A Boolean, or the text "true" or "false" in any case.
     */
    public static Boolean object2Boolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Trimmed first, so " TRUE " gives true; "1" and "yes" give null.
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(text)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

    private static BigDecimal toNumber(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number || value instanceof String) {
            try {
                // Also accepts exponent text: "1e2" gives 100.
                return new BigDecimal(value.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
