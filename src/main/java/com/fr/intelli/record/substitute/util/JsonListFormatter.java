/*
 * Appends one JSON record to the text of a JSON array by cutting off its closing bracket.
 */
package com.fr.intelli.record.substitute.util;

import com.fr.stable.StringUtils;

/**
 * Keeps the records of a cache file as one JSON list.
 */
public class JsonListFormatter {

    /**
     * @param data    one record in JSON
     * @param content the list so far, empty for a new file
     * @return the list with the record at its end
     */
    public static String handle(String data, String content) {
        String list = StringUtils.isBlank(content) ? "[]" : content.trim();
        String head = list.substring(0, list.length() - 1).trim();
        // Example: {"a":1} into blank content gives [{"a":1}], then {"b":2} gives
        // [{"a":1},{"b":2}]. Non-blank content must end with "]".
        return head + ("[".equals(head) ? "" : ",") + data + "]";
    }
}
