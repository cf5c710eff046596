/*
 * Checks the JSON types end to end. Text is parsed into nested JSONArray and JSONObject values,
 * and typed values are read from them. The result is written back in compact form and parsed again
 * to an equal array. Lenient and broken inputs are also covered, along with encode for formulas,
 * array providers and held raw JSON.
 */
package com.fr.json;

import com.fr.stable.ArrayProvider;
import com.fr.stable.FormulaProvider;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class JSONTest {

    @Test
    public void parsesNestedTextAndWritesItBack() {
        // The text has no outer brackets, yet it is read as a two-element array, as the index
        // reads show. In the Java source, \\\" is \" in the JSON text, which gives a quote inside
        // the value.
        JSONArray array = JSONFactory.createJSON(JSON.ARRAY, "1, {\"a\": [true, null, 2.5], \"b\": {\"c\": \"中\\\"文\"}}");
        JSONObject object = array.getJSONObject(1);
        assertEquals(1, array.getInt(0));
        assertEquals(2.5, object.optJSONArray("a").getDouble(2), 0);
        assertEquals("中\"文", ((JSONObject) object.opt("b")).getString("c"));
        // Written with no spaces, and with the inner quote escaped again.
        assertEquals("[1,{\"a\":[true,null,2.5],\"b\":{\"c\":\"中\\\"文\"}}]", array.toString());
        // Parsing the written text gives back an array equal to the first.
        assertEquals(array, new JSONArray(array.toString()));
    }

    @Test
    public void readsLenientText() {
        // Accepted here: unquoted keys, single-quoted strings, an empty element between commas
        // read as null, a semicolon before the bracket, and a number too large for an int kept
        // whole.
        JSONObject object = JSONFactory.createJSON(JSON.OBJECT, "a: 'x', b: [1,,2;], c: {d: null}, e: 12345678901");
        assertEquals("{\"a\":\"x\",\"b\":[1,null,2],\"c\":{\"d\":null},\"e\":12345678901}", object.toString());
        assertNull(((JSONObject) object.opt("c")).opt("d"));
    }

    @Test
    public void badTextRaisesJSONException() {
        // Each text is broken in a different way: an object left open, a key with no value, a
        // missing colon, and a string never closed.
        for (String text : new String[]{"[1, {]", "{\"a\":}", "{\"a\" 1}", "['x]"}) {
            try {
                // The expected type follows the first character, so each text is judged on its
                // body, not on a type mismatch.
                JSON<?> json = text.startsWith("[") ? JSON.ARRAY : JSON.OBJECT;
                JSONFactory.createJSON(json, text);
                fail(text);
            } catch (JSONException expected) {
                // the text is no JSON
            }
        }
    }

    @Test
    public void writesFormulasArraysAndJSONStringsThroughJackson() {
        JSONArray array = JSONArray.create()
                .add(new FormulaProvider() {
                    public String getContent() {
                        return "=SUM(A1)";
                    }
                })
                .add(new ArrayProvider() {
                    public List toList() {
                        return Arrays.asList(1, "b");
                    }
                })
                .add(JSONHolder.hold("{\"raw\":true}"));
        // The formula becomes an object with type and value. The ArrayProvider is written as its
        // list. The held text is inserted as is, not as a quoted string.
        assertEquals("[{\"type\":\"formula\",\"value\":\"=SUM(A1)\"},[1,\"b\"],{\"raw\":true}]", array.encode());
    }
}
