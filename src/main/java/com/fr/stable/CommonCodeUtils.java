/*
 * Escapes text into ASCII: every character above 127, and '[' and ']', becomes its lowercase
 * hexadecimal code in brackets, while all other characters pass through. Escaping the brackets
 * keeps the encoding reversible, because a literal "[" in the input would otherwise read as the
 * start of a code.
 */
package com.fr.stable;

/**
 * Encoding helpers shared by the server and the pages.
 */
public class CommonCodeUtils {

    /**
     * Writes each character beyond ASCII, and the brackets themselves, as its hexadecimal code in brackets,
     * e.g. "a中" as "a[4e2d]", so the text passes where only ASCII does.
     */
    public static String cjkEncode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 127 || c == '[' || c == ']') {
                sb.append('[').append(Integer.toHexString(c)).append(']');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
