/*
 * Static helpers for JSONObject and EmbedJson: ISO-8601 date text in UTC, wrapping of raw decoded
 * collections, and rejection of non-finite numbers.
 */
package com.fr.json.revise;

import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Value helpers of JSONObject and JSONArray.
 */
public class EmbedJsonUtils {

    /**
     * The date of the ISO-8601 instant text that {@link #from} gives.
     */
    public static Date to(String text) {
        return Date.from(Instant.parse(text));
    }

    /**
     * The date as ISO-8601 instant text, e.g. "2018-03-02T14:13:20Z".
     */
    public static String from(Date date) {
        // ISO_INSTANT writes UTC and adds fraction digits only when present, e.g. 500 ms gives
        // "14:13:20.500Z"; to reads the text back to the same Date.
        return DateTimeFormatter.ISO_INSTANT.format(date.toInstant());
    }

    /**
     * The value as read: a raw Map is wrapped in a JSONObject, a raw List in a JSONArray.
     */
    public static Object getValue(Object value) {
        if (value instanceof Map) {
            // A new wrapper on each call, over the same map, not a copy.
            return new JSONObject((Map) value);
        }
        if (value instanceof List) {
            return new JSONArray((List) value);
        }
        return value;
    }

    /**
     * @throws JSONException for a number that is not finite
     */
    public static void testValidity(Object value) {
        // && binds tighter than ||, so this reads as a Double test or a Float test.
        if (value instanceof Double && (((Double) value).isInfinite() || ((Double) value).isNaN())
                || value instanceof Float && (((Float) value).isInfinite() || ((Float) value).isNaN())) {
            throw new JSONException("JSON does not allow non-finite numbers.");
        }
    }
}
