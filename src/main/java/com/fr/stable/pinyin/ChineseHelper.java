/*
 * containChinese walks the text by code point and reports whether any belongs to the Han script.
 */
package com.fr.stable.pinyin;

/**
 * Chinese characters in text.
 */
public class ChineseHelper {

    /**
     * @return whether the text holds a Han character; false for null
     */
    public static boolean containChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                return true;
            }
            // Stepping by charCount keeps surrogate pairs together, so supplementary Han
            // ideographs are found too.
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
