/*
 * Static helpers for texts, numbers, JSON, class loading and the build number. readBuildNO reads
 * the build properties file and falls back to a localized text, and string2Number picks the
 * smallest fitting number type.
 */
package com.fr.general;

import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.BuildContext;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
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

    /**
     * BUILD_NO of the build's properties file (BuildContext), else the localized "no build" text.
     */
    public static String readBuildNO() {
        String path = BuildContext.getBuildFilePath();
        // No build path means no stream, and the localized fallback below is used.
        InputStream in = path == null ? null : GeneralUtils.class.getResourceAsStream(path);
        if (in != null) {
            Properties properties = new Properties();
            try {
                properties.load(in);
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            } finally {
                // The stream is closed whether load succeeds or not. A failed load leaves
                // properties empty, so the fallback text is used.
                CommonIOUtils.close(in);
            }
            String buildNO = properties.getProperty("BUILD_NO");
            // A blank BUILD_NO counts as missing, just like an absent key.
            if (StringUtils.isNotBlank(buildNO)) {
                return buildNO;
            }
        }
        return InterProviderFactory.getProvider().getLocText("Fine-Core_Basic_About_No_Build");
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
        // Null, empty or whitespace-only text gives null before any parsing.
        if (StringUtils.isBlank(text)) {
            return null;
        }
        String s = text.trim();
        try {
            long value = Long.parseLong(s);
            // Casting to int and comparing shows whether the value fits. "42" gives Integer 42,
            // while "3000000000" changes under the cast and stays a Long.
            return value == (int) value ? (Number) Integer.valueOf((int) value) : (Number) Long.valueOf(value);
        } catch (NumberFormatException e) {
            try {
                // Text that is not a whole number, such as "1.5" or "1e3", falls through to
                // Double. Anything Double cannot parse, such as "abc", gives null.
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
