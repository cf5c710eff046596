/*
 * Holds two Jackson mappers configured alike, one of them indenting, and uses them to decode text
 * and encode values. The registered serializers unwrap JSONObject and JSONArray into their map and
 * list; because they write through the generator, nested values pass through the same serializers.
 * checkAndCopy is the separate path that validates a value before it is stored and turns non-JSON
 * types into JSON forms.
 */
package com.fr.json.revise;

import com.fr.json.FArraySerializer;
import com.fr.json.FormulaSerializer;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.json.JSONString;
import com.fr.stable.ArrayProvider;
import com.fr.stable.FormulaProvider;
import com.fr.stable.Primitive;
import com.fr.third.fasterxml.jackson.core.JsonGenerator;
import com.fr.third.fasterxml.jackson.databind.JsonSerializer;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.SerializationFeature;
import com.fr.third.fasterxml.jackson.databind.SerializerProvider;
import com.fr.third.fasterxml.jackson.databind.module.SimpleModule;
import com.fr.third.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fr.third.org.apache.commons.codec.binary.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Strict JSON decoding and encoding through Jackson. JSONObject and JSONArray are written as their
 * map and list, JSONString values as their own text, the null markers as null, formulas and
 * arrays through {@link FormulaSerializer} and {@link FArraySerializer}.
 */
public class EmbedJson {

    private static final ObjectMapper MAPPER = createMapper();
    /**
     * A second mapper is built because enable changes the mapper it is called on; enabling
     * indentation on MAPPER would indent all output.
     */
    private static final ObjectMapper PRETTY_MAPPER = createMapper().enable(SerializationFeature.INDENT_OUTPUT);

    private static ObjectMapper createMapper() {
        SimpleModule module = new SimpleModule();
        module.addSerializer(JSONObject.class, new JsonSerializer<JSONObject>() {
            @Override
            public void serialize(JSONObject value, JsonGenerator gen, SerializerProvider provider) throws IOException {
                gen.writeObject(value.getMap());
            }
        });
        module.addSerializer(JSONArray.class, new JsonSerializer<JSONArray>() {
            @Override
            public void serialize(JSONArray value, JsonGenerator gen, SerializerProvider provider) throws IOException {
                gen.writeObject(value.getList());
            }
        });
        module.addSerializer(JSONString.class, new JsonSerializer<JSONString>() {
            @Override
            public void serialize(JSONString value, JsonGenerator gen, SerializerProvider provider) throws IOException {
                // writeRawValue inserts the text without checking it, so that text decides whether
                // the output stays valid JSON.
                gen.writeRawValue(value.toJSONString());
            }
        });
        // Primitive values and the NULL marker are both written as JSON null.
        module.addSerializer(new NullSerializer(Primitive.class));
        module.addSerializer(new NullSerializer(JSONObject.NULL.getClass()));
        module.addSerializer(FormulaProvider.class, new FormulaSerializer());
        module.addSerializer(ArrayProvider.class, new FArraySerializer());
        return new ObjectMapper().registerModule(module);
    }

    /**
     * @throws DecodeException when the text is no JSON of the type
     */
    public static <T> T decodeValue(String json, Class<T> type) throws DecodeException {
        try {
            // The text "null" decodes to null without an exception; every failure, including a
            // runtime one, becomes a DecodeException.
            return MAPPER.readValue(json, type);
        } catch (Exception e) {
            throw new DecodeException("Failed to decode: " + e.getMessage(), e);
        }
    }

    public static String encode(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (Exception e) {
            throw new JSONException("Failed to encode as JSON: " + e.getMessage(), e);
        }
    }

    public static String encodePrettily(Object value) {
        try {
            return PRETTY_MAPPER.writeValueAsString(value);
        } catch (Exception e) {
            throw new JSONException("Failed to encode as JSON: " + e.getMessage(), e);
        }
    }

    /**
     * Checks that the value can be held in JSON and gives the form that is stored: text for
     * CharSequences, enums, bytes (Base64) and dates, JSONObject and JSONArray for Maps and Lists.
     * With copy, objects and arrays are copied deeply.
     *
     * @throws JSONException for a value of another type, or a number that is not finite
     */
    public static Object checkAndCopy(Object value, boolean copy) {
        // The NULL marker and the listed types are stored unchanged; a null value returns here, so
        // the type checks below never see null.
        if (value == null || value instanceof Boolean || value instanceof String
                || value instanceof JSONString || value instanceof FormulaProvider || value instanceof ArrayProvider
                || value instanceof Primitive || JSONObject.NULL.equals(value)) {
            return value;
        }
        if (value instanceof Number) {
            // Only Double and Float can be non-finite; BigDecimal, BigInteger and integer types
            // always pass.
            EmbedJsonUtils.testValidity(value);
            return value;
        }
        if (value instanceof CharSequence || value instanceof Character) {
            // A Character or a StringBuilder becomes its String, e.g. 'a' gives "a".
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum) value).name();
        }
        if (value instanceof byte[]) {
            // E.g. bytes {1, 2, 3} give "AQID".
            return Base64.encodeBase64String((byte[]) value);
        }
        if (value instanceof Date) {
            return EmbedJsonUtils.from((Date) value);
        }
        if (value instanceof Map) {
            // The Map is wrapped, not copied, so without copy the returned JSONObject shares it.
            value = new JSONObject((Map) value);
        } else if (value instanceof List) {
            value = new JSONArray((List) value);
        }
        if (value instanceof JSONObject) {
            return copy ? copy((JSONObject) value) : value;
        }
        if (value instanceof JSONArray) {
            return copy ? ((JSONArray) value).copy() : value;
        }
        // Anything else fails, including Sets and other Collections that are not Lists.
        throw new JSONException("Illegal type in JSON: " + value.getClass());
    }

    /**
     * Each value goes through checkAndCopy with copy, so the copy gets nested Maps as JSONObjects
     * and bytes and dates as text, and one bad value anywhere fails the whole copy.
     */
    private static JSONObject copy(JSONObject object) {
        JSONObject copied = JSONObject.create();
        for (Map.Entry<String, Object> entry : object.getMap().entrySet()) {
            copied.put(entry.getKey(), checkAndCopy(entry.getValue(), true));
        }
        return copied;
    }

    private static class NullSerializer extends StdSerializer<Object> {

        NullSerializer(Class type) {
            super(type);
        }

        @Override
        public void serialize(Object value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            // Writes null whatever the value is, for the two types it is registered for.
            gen.writeNull();
        }
    }
}
