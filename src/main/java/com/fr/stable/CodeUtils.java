package com.fr.stable;

/**
 * Encoding helpers for text.
 */
public class CodeUtils {

    /**
     * Replaces each occurrence of {@code table[1][i]} in the text with {@code table[0][i]}, in one
     * pass from the left.
     */
    public static String encodeString(String text, String[][] table) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        next:
        while (i < text.length()) {
            for (int k = 0; k < table[1].length; k++) {
                if (text.startsWith(table[1][k], i)) {
                    sb.append(table[0][k]);
                    i += table[1][k].length();
                    continue next;
                }
            }
            sb.append(text.charAt(i++));
        }
        return sb.toString();
    }
}
