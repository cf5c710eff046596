/*
 * Walks a string by one index, giving characters and whole values to the lenient parser of
 * JSONObject and handing itself to the JSONObject and JSONArray constructors for nested
 * structures, so they continue from the same position. Reading past the end gives character 0,
 * which callers treat as the end of the text. Unquoted words become Booleans, the NULL marker, the
 * smallest fitting integer type or a Double, or stay text.
 */
package com.fr.json;

import java.math.BigInteger;
import java.util.regex.Pattern;

/**
 * Reads the values of lenient JSON text one by one: strings in double or single quotes, unquoted
 * words, numbers, true/false/null, and objects and arrays through {@link JSONObject} and
 * {@link JSONArray}.
 */
public class JSONTokener {

    private static final Pattern INTEGER = Pattern.compile("-?\\d+");
    /**
     * NUMBER accepts forms like "1.", ".5", "-.5" and "1e3"; a word such as "+1" or "0x1F" matches
     * neither pattern and stays a String.
     */
    private static final Pattern NUMBER = Pattern.compile("-?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    private final String text;
    /**
     * next advances even at the end, so the index can exceed the text length; a following back
     * undoes exactly that step.
     */
    private int index;

    public JSONTokener(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * The next character, or 0 at the end of the text.
     */
    public char next() {
        char c = index < text.length() ? text.charAt(index) : 0;
        index++;
        return c;
    }

    /**
     * Steps back one character, so the last one is read again.
     */
    public void back() {
        if (index > 0) {
            index--;
        }
    }

    /**
     * The next character that is no white space, or 0 at the end of the text.
     */
    public char nextClean() {
        for (; ; ) {
            char c = next();
            // Every character up to and including space counts as white space, so tabs and line
            // breaks are skipped; a literal NUL character also reads as the end.
            if (c == 0 || c > ' ') {
                return c;
            }
        }
    }

    /**
     * The next value: a String, Boolean, Integer, Long, BigInteger, Double, JSONObject, JSONArray
     * or {@link JSONObject#NULL}.
     */
    public Object nextValue() {
        char c = nextClean();
        switch (c) {
            case '"':
            case '\'':
                return nextString(c);
            case '{':
                back();
                return new JSONObject(this);
            case '[':
                back();
                return new JSONArray(this);
            default:
                StringBuilder sb = new StringBuilder();
                // Spaces are allowed inside a word, so {a b: 1} gets key "a b" after trim; the
                // word ends at a control character, the end, or one of the listed punctuation
                // characters.
                while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
                    sb.append(c);
                    c = next();
                }
                // The stop character is put back so the caller reads it, e.g. the ':' after a key.
                back();
                String word = sb.toString().trim();
                if (word.length() == 0) {
                    throw syntaxError("Missing value");
                }
                return wordToValue(word);
        }
    }

    private String nextString(char quote) {
        StringBuilder sb = new StringBuilder();
        for (; ; ) {
            char c = next();
            if (c == 0 || c == '\n' || c == '\r') {
                throw syntaxError("Unterminated string");
            }
            if (c == quote) {
                return sb.toString();
            }
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            c = next();
            switch (c) {
                case 'b':
                    sb.append('\b');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'n':
                    sb.append('\n');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 'u':
                    if (index + 4 > text.length()) {
                        throw syntaxError("Illegal escape");
                    }
                    try {
                        // Four hex digits after the u give one char, e.g. 0041 gives 'A'; index
                        // then skips them, since substring read them without calling next.
                        sb.append((char) Integer.parseInt(text.substring(index, index + 4), 16));
                    } catch (NumberFormatException e) {
                        throw syntaxError("Illegal escape");
                    }
                    index += 4;
                    break;
                case '"':
                case '\'':
                case '\\':
                case '/':
                    sb.append(c);
                    break;
                default:
                    throw syntaxError("Illegal escape");
            }
        }
    }

    private static Object wordToValue(String word) {
        if ("true".equalsIgnoreCase(word)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(word)) {
            return Boolean.FALSE;
        }
        if ("null".equalsIgnoreCase(word)) {
            return JSONObject.NULL;
        }
        if (INTEGER.matcher(word).matches()) {
            BigInteger value = new BigInteger(word);
            // bitLength excludes the sign, so below 32 is exactly the int range: 2147483647 and
            // -2147483648 give Integer, 2147483648 gives Long, and past the long range a
            // BigInteger is kept.
            if (value.bitLength() < Integer.SIZE) {
                return value.intValue();
            }
            return value.bitLength() < Long.SIZE ? (Object) value.longValue() : value;
        }
        if (NUMBER.matcher(word).matches()) {
            return Double.valueOf(word);
        }
        return word;
    }

    /**
     * An exception that names the place in the text.
     */
    public JSONException syntaxError(String message) {
        // Returns instead of throwing, so callers write throw; the index is just past the last
        // character read.
        return new JSONException(message + " at character " + index + " of " + text);
    }
}
