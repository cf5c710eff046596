/*
 * Strategy for building one kind of JSON value from text, from a map, or empty, plus a repair step
 * that wraps bare text in that kind's brackets. JSONFactory picks ARRAY or OBJECT, runs fix on
 * non-empty text, then parses the result.
 */
package com.fr.json;

import java.util.Map;

public interface JSON<T> {
    T createJSON(String s) throws JSONException;

    T createJSON(Map<String, Object> map);

    /**
     * 创建json对象
     *
     * @return json对象
     */
    T createJSON();

    /**
     * 修复json
     *
     * @param json 需要修复的json字符串
     * @return 修复后的json字符串
     */
    String fix(String json);

    JSON<JSONArray> ARRAY = new JSON<JSONArray>() {
        @Override
        public JSONArray createJSON(String s) throws JSONException {

            return new JSONArray(s);
        }

        @Override
        public JSONArray createJSON(Map<String, Object> map) {
            // Only the map's values are kept, in its iteration order, and keys are dropped: an
            // insertion-ordered {a=1, b=2} becomes [1, 2].
            return JSONArray.create(map);
        }

        /**
         * 创建json对象
         *
         * @return json对象
         */
        @Override
        public JSONArray createJSON() {
            return JSONArray.create();
        }

        @Override
        public String fix(String json) {
            // The last character is checked before the first and nothing is trimmed, so 1,2
            // becomes 1,2] and then [1,2]; an empty string makes charAt throw.
            if (']' != json.charAt(json.length() - 1)) {
                json += "]";
            }
            if ('[' != json.charAt(0)) {
                json = "[" + json;
            }
            return json;
        }
    };

    JSON<JSONObject> OBJECT = new JSON<JSONObject>() {
        @Override
        public JSONObject createJSON(String s) throws JSONException {
            return new JSONObject(s);
        }

        @Override
        public JSONObject createJSON(Map<String, Object> map) {
            return JSONObject.create(map);
        }

        @Override
        public JSONObject createJSON() {
            return JSONObject.create();
        }

        @Override
        public String fix(String json) {
            // The same repair for objects turns "a":1 into {"a":1}.
            if ('}' != json.charAt(json.length() - 1)) {
                json += "}";
            }
            if ('{' != json.charAt(0)) {
                json = "{" + json;
            }
            return json;
        }
    };
}
