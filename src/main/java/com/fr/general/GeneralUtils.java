package com.fr.general;

import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.util.Map;
import java.util.UUID;

/**
 * General helpers.
 */
public class GeneralUtils {

    /**
     * The text of the object; "" for null.
     */
    public static String objectToString(Object obj) {
        return obj == null ? StringUtils.EMPTY : obj.toString();
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static Class<?> classForName(String className) throws ClassNotFoundException {
        return StableUtils.classForName(className);
    }

    /**
     * @return the number the text holds (an Integer, Long or Double), or null when it holds none
     */
    public static Number string2Number(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        String s = text.trim();
        try {
            long value = Long.parseLong(s);
            return value == (int) value ? (Number) Integer.valueOf((int) value) : (Number) Long.valueOf(value);
        } catch (NumberFormatException e) {
            try {
                return Double.valueOf(s);
            } catch (NumberFormatException ex) {
                return null;
            }
        }
    }

    /**
     * @return the keys and values of the JSON object text
     */
    public static Map<String, Object> jsonString2Map(String json) {
        return new JSONObject(json).getMap();
    }
}
