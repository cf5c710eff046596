/*
 * Wraps any object so it can be emitted as JSON text: null yields an empty string, a JSONString
 * supplies its own text, and anything else uses toString.
 */
package com.fr.json;

public class JSONHolder implements JSONString {

    private Object data;

    public static JSONHolder hold(Object data) {
        return new JSONHolder(data);
    }

    private JSONHolder(Object data) {
        this.data = data;
    }

    @Override
    public String toJSONString() {

        if (data == null) {
            return "";
        }
        if (data instanceof JSONString) {
            return ((JSONString) data).toJSONString();
        }
        return data.toString();
    }

    /**
     * 与toJSONString返回相同的文本
     */
    @Override
    public String toString() {
        return toJSONString();
    }
}
