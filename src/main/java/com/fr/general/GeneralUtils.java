package com.fr.general;

import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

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
}
