/*
 * Static string tests and a joiner that all accept null: null counts as empty and blank, and two
 * nulls are equal.
 */
package com.fr.stable;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    public static final String EMPTY = "";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Null, empty and whitespace-only strings are blank.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isWhitespace decides, so a no-break space (U+00A0) is not whitespace and a
            // string of it is not blank.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * Joins the elements with the separator between them; null elements are skipped.
     */
    public static String join(String separator, String[] array) {
        if (array == null) {
            return EMPTY;
        }
        StringBuilder sb = new StringBuilder();
        for (String s : array) {
            if (s == null) {
                continue;
            }
            // The separator goes in only once text exists, so leading empty strings vanish: {"",
            // "a"} gives "a" but {"a", "", "b"} with "," gives "a,,b"; a null separator joins with
            // nothing.
            if (sb.length() > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
