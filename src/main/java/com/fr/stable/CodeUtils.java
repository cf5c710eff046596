/*
 * Text encodings. Passwords go through SecurityToolbox, substitutions go through a two-row table,
 * and CJK text goes through bracketed hexadecimal codes, with decodeText as the way back. Each
 * method returns null for null text.
 */
package com.fr.stable;

import com.fr.security.SecurityToolbox;

/**
 * Encoding helpers for text.
 */
public class CodeUtils {

    /**
     * Encodes a password for a settings file, the way the configuration stores passwords;
     * {@link #passwordDecode} gives it back.
     */
    public static String passwordEncode(String password) {
        return SecurityToolbox.encrypt(password);
    }

    public static String passwordDecode(String text) {
        return SecurityToolbox.decrypt(text);
    }

    /**
     * Replaces each occurrence of {@code table[1][i]} in the text with {@code table[0][i]}, in one
     * pass from the left.
     */
    public static String encodeString(String text, String[][] table) {
        // The table must have two rows, with table[0] at least as long as table[1]; entries are
        // tried in order, so an earlier pattern wins where several match at one position.
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        next:
        while (i < text.length()) {
            // Trace with the table {{"&amp;"}, {"&"}}: "a&b" becomes "a&amp;b". Replaced text is
            // never scanned again, because i skips past the matched pattern.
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

    /**
     * Writes each character beyond ASCII, and the brackets, as its hexadecimal code in brackets.
     */
    public static String cjkEncode(String text) {
        return CommonCodeUtils.cjkEncode(text);
    }

    /**
     * The inverse of {@link #cjkEncode(String)}: each <code>[hex]</code> becomes its character again;
     * a bracket that holds no hexadecimal code stays as it is.
     */
    public static String decodeText(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // Only an opening bracket looks for a closing one; end > i + 1 requires at least one
            // character between them, so "[]" stays as written.
            int end = c == '[' ? text.indexOf(']', i) : -1;
            if (end > i + 1) {
                try {
                    // Trace: "a[4e2d]" parses 4e2d in base 16, appends that character and resumes
                    // after the closing bracket; "[5b]" gives back the '[' that cjkEncode escaped.
                    sb.append((char) Integer.parseInt(text.substring(i + 1, end), 16));
                    i = end + 1;
                    continue;
                } catch (NumberFormatException ignore) {
                }
            }
            // Bracketed text that is not hexadecimal, e.g. "[xy]", lands here, and the '[' is
            // copied as an ordinary character, with the rest following one by one.
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
