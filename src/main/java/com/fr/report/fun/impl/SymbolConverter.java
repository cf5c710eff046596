/*
 * Maps each char found in HORIZONTAL to the char at the same index in VERTICAL and keeps all other
 * chars, so the two strings must stay aligned; for example "（" at index 11 becomes "︵".
 */
package com.fr.report.fun.impl;

import com.fr.base.Style;

/**
 * Turns punctuation into the forms that Unicode gives it for vertical writing, e.g. "（" into
 * "︵".
 */
public class SymbolConverter {

    private static final String HORIZONTAL = "，、。：；！？〖〗…—（）｛｝〔〕【】《》〈〉「」『』()[]{}";
    private static final String VERTICAL = "︐︑︒︓︔︕︖︗︘︙︱︵︶︷︸︹︺︻︼︽︾︿﹀﹁﹂﹃﹄︵︶﹇﹈︷︸";

    public static String convertVerticalSymbol(Style style, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int index = HORIZONTAL.indexOf(chars[i]);
            if (index >= 0) {
                chars[i] = VERTICAL.charAt(index);
            }
        }
        return new String(chars);
    }
}
