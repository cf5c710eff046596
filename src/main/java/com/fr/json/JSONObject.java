/*
 * Holds a JSON object as a String-keyed map, filled by put or by parsing text. Parsing tries
 * Jackson through EmbedJson.decodeValue first and falls back to the lenient parser, which reads
 * values through JSONTokener; the tokenizer calls back into the package constructor on a nested
 * '{'. Reading wraps raw Maps and Lists through EmbedJsonUtils.getValue, and encode writes the map
 * through EmbedJson. Equality compares numbers by value and treats Maps and JSONObjects alike.
 */
package com.fr.json;

import com.fr.json.revise.DecodeException;
import com.fr.json.revise.EmbedJson;
import com.fr.json.revise.EmbedJsonUtils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable JSON object backed by a Map in insertion order. Values may be JSONObject or JSONArray
 * instances, raw Maps or Lists from decoding, wrapped primitives, or null; reading wraps raw Maps
 * and Lists.
 */
public class JSONObject {

    /**
     * The JSON value null, as the lenient parser gives it. It equals null and itself.
     */
    public static final Object NULL = new Null();

    /**
     * A shared empty object; it can't be changed.
     */
    public static final JSONObject EMPTY = new JSONObject(Collections.<String, Object>emptyMap());

    /**
     * Insertion-ordered for instances made here; a map passed in keeps its own order, and for
     * EMPTY any put fails with UnsupportedOperationException.
     */
    private Map<String, Object> map;

    public JSONObject() {
        this.map = new LinkedHashMap<String, Object>();
    }

    /**
     * The given map is stored as is, not copied.
     */
    public JSONObject(Map map) {
        this.map = map;
    }

    /**
     * Parses the text: the strict decoder first, then the lenient parser.
     *
     * @throws JSONException when the text is no JSON object
     */
    public JSONObject(String json) {
        try {
            // Jackson decodes the text "null" to null without an exception, which the check below
            // turns into a JSONException; text such as "[1]" fails as a Map and goes to the
            // lenient parser, which then rejects the '['.
            this.map = EmbedJson.decodeValue(json, Map.class);
        } catch (DecodeException e) {
            this.map = new LinkedHashMap<String, Object>();
            parser(new JSONTokener(json));
        }
        if (this.map == null) {
            throw new JSONException("A JSONObject text must begin with '{'");
        }
    }

    /**
     * Called by JSONTokener.nextValue after it steps back over '{', so the parser reads the brace
     * itself and the shared tokenizer continues after the nested object.
     */
    JSONObject(JSONTokener x) {
        this.map = new LinkedHashMap<String, Object>();
        parser(x);
    }

    public static JSONObject create() {
        return new JSONObject();
    }

    /**
     * The entries are copied.
     */
    public static JSONObject create(Map<String, Object> map) {
        return new JSONObject(new LinkedHashMap<String, Object>(map));
    }

    /**
     * Lenient parser: keys may be unquoted, ';' may stand for ',', a trailing separator is
     * ignored; null becomes a null value.
     */
    private void parser(JSONTokener x) {
        // Example: {a:1; b:'x',} gives a=1 as Integer and b="x": the word a stops at ':', the ';'
        // acts as a comma, and the ',' before '}' ends the object.
        if (x.nextClean() != '{') {
            throw x.syntaxError("A JSONObject text must begin with '{'");
        }
        for (; ; ) {
            char c = x.nextClean();
            if (c == 0) {
                throw x.syntaxError("A JSONObject text must end with '}'");
            }
            if (c == '}') {
                return;
            }
            x.back();
            // Any value can serve as key through toString, so {1:2} gets key "1" and an unquoted
            // null key becomes "null"; a repeated key overwrites the earlier value.
            String key = x.nextValue().toString();
            if (x.nextClean() != ':') {
                throw x.syntaxError("Expected a ':' after a key");
            }
            Object value = x.nextValue();
            map.put(key, NULL.equals(value) ? null : value);
            switch (x.nextClean()) {
                case ',':
                case ';':
                    if (x.nextClean() == '}') {
                        return;
                    }
                    x.back();
                    break;
                case '}':
                    return;
                default:
                    throw x.syntaxError("Expected a ',' or '}'");
            }
        }
    }

    /**
     * Puts the value under the key; a Map or Collection is stored as given.
     *
     * @return this object
     */
    public JSONObject put(String key, Object value) {
        // No check through EmbedJson.checkAndCopy is made, so the value is kept exactly as given.
        map.put(key, value);
        return this;
    }

    /**
     * The value of the key, with raw Maps and Lists wrapped; null when there is none.
     */
    public Object opt(String key) {
        // Each call wraps a raw Map in a new JSONObject over that same map, so changes through the
        // result change this object.
        return EmbedJsonUtils.getValue(map.get(key));
    }

    public boolean has(String key) {
        // True also for a key stored with a null value, e.g. after parsing {a:null}, where opt
        // gives null.
        return map.containsKey(key);
    }

    public Iterator<String> keys() {
        return map.keySet().iterator();
    }

    /**
     * The text of the value of the key, or null when there is none.
     */
    public String getString(String key) {
        Object value = map.get(key);
        // The raw value is not wrapped, so a decoded nested Map gives Java's map text rather than
        // JSON, while a JSONObject value gives its JSON.
        return value == null ? null : value.toString();
    }

    public String optString(String key) {
        return getString(key);
    }

    public JSONArray optJSONArray(String key) {
        Object value = opt(key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public JSONObject optJSONObject(String key) {
        Object value = opt(key);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /**
     * The number of the key as an int, 0 when there is none.
     */
    public int optInt(String key) {
        Object value = map.get(key);
        // Only stored Numbers count, truncated by intValue: 3.9 gives 3, while the text "5" gives
        // 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * The number of the key as a double, NaN when there is none.
     */
    public double optDouble(String key) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
    }

    /**
     * The live backing map.
     */
    public Map<String, Object> getMap() {
        return map;
    }

    public String encode() {
        return EmbedJson.encode(map);
    }

    @Override
    public String toString() {
        return encode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return mapEquals(map, ((JSONObject) o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    private static boolean mapEquals(Map<?, ?> first, Map<?, ?> second) {
        if (first.size() != second.size()) {
            return false;
        }
        for (Map.Entry<?, ?> entry : first.entrySet()) {
            // containsKey is needed because get gives null both for a missing key and for a key
            // stored with null; {a:null} and {b:null} differ here.
            if (!second.containsKey(entry.getKey())) {
                return false;
            }
            Object value2 = second.get(entry.getKey());
            if (entry.getValue() == null ? value2 != null : !equals(entry.getValue(), value2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares two JSON values: objects with Maps, arrays with Lists, numbers by value.
     */
    static boolean equals(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        if (o1 instanceof JSONObject || o1 instanceof Map) {
            Map<?, ?> first = o1 instanceof JSONObject ? ((JSONObject) o1).map : (Map<?, ?>) o1;
            if (o2 instanceof JSONObject) {
                return mapEquals(first, ((JSONObject) o2).map);
            }
            return o2 instanceof Map && mapEquals(first, (Map<?, ?>) o2);
        }
        if (o1 instanceof JSONArray || o1 instanceof List) {
            // Lists and JSONArrays are compared by JSONArray.arrayEquals with the unwrapped list
            // first.
            List<?> first = o1 instanceof JSONArray ? ((JSONArray) o1).getList() : (List<?>) o1;
            return JSONArray.arrayEquals(first, o2);
        }
        if (o1 instanceof Number && o2 instanceof Number) {
            try {
                // Numbers compare by decimal value across types: Integer 1 and Double 1.0 give "1"
                // and "1.0", whose BigDecimals compare equal.
                return new BigDecimal(o1.toString()).compareTo(new BigDecimal(o2.toString())) == 0;
            } catch (NumberFormatException e) {
                // Reached for NaN or Infinity, whose text BigDecimal rejects; then only equal
                // objects of one type match.
                return o1.equals(o2);
            }
        }
        return o1.equals(o2);
    }

    private static final class Null {

        @Override
        public boolean equals(Object o) {
            return o == null || o == this;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public String toString() {
            return "null";
        }
    }
}
