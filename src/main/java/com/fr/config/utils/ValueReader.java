/*
 * Turns stored strings back into values. A static table maps each supported class, boxed and
 * primitive alike, to a reader, and get looks readers up by exact class.
 * recoverCollectionFromString parses a JSON array and converts each element with a given reader.
 * The number, boolean, date, file and color readers treat null or the text "null" as null.
 */
package com.fr.config.utils;

import com.fr.json.JSONArray;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 把 ValueWriter 写出的字符串读回值
 *
 * @param <T> 读出的类型
 */
public abstract class ValueReader<T> {

    /**
     * Filled once in the static block and only read afterwards, through get.
     */
    private static final Map<Class, ValueReader> SIMPLE_VALUE_READ_MAP = new HashMap<Class, ValueReader>();

    static {
        SIMPLE_VALUE_READ_MAP.put(String.class, new ValueReader<String>() {
            @Override
            public String covert(String str) {
                // The String reader has its own markers: "__NULL__" becomes null and "__EMPTY__"
                // becomes "". The text "null" and a null input come back unchanged.
                if ("__NULL__".equals(str)) {
                    return null;
                }
                if ("__EMPTY__".equals(str)) {
                    return "";
                }
                return str;
            }
        });
        ValueReader<Integer> intReader = new ValueReader<Integer>() {
            @Override
            public Integer covert(String str) {
                // Non-numeric text throws NumberFormatException. The reader is registered for both
                // int.class and Integer.class so fields of either type find it.
                return isNull(str) ? null : Integer.valueOf(str);
            }
        };
        SIMPLE_VALUE_READ_MAP.put(Integer.class, intReader);
        SIMPLE_VALUE_READ_MAP.put(int.class, intReader);
        ValueReader<Long> longReader = new ValueReader<Long>() {
            @Override
            public Long covert(String str) {
                return isNull(str) ? null : Long.valueOf(str);
            }
        };
        SIMPLE_VALUE_READ_MAP.put(Long.class, longReader);
        SIMPLE_VALUE_READ_MAP.put(long.class, longReader);
        ValueReader<Boolean> booleanReader = new ValueReader<Boolean>() {
            @Override
            public Boolean covert(String str) {
                // Boolean.valueOf never throws: any text other than "true", ignoring case, gives
                // false, so "yes" reads as false.
                return isNull(str) ? null : Boolean.valueOf(str);
            }
        };
        SIMPLE_VALUE_READ_MAP.put(Boolean.class, booleanReader);
        SIMPLE_VALUE_READ_MAP.put(boolean.class, booleanReader);
        ValueReader<Double> doubleReader = new ValueReader<Double>() {
            @Override
            public Double covert(String str) {
                return isNull(str) ? null : Double.valueOf(str);
            }
        };
        SIMPLE_VALUE_READ_MAP.put(Double.class, doubleReader);
        SIMPLE_VALUE_READ_MAP.put(double.class, doubleReader);
        ValueReader<Float> floatReader = new ValueReader<Float>() {
            @Override
            public Float covert(String str) {
                return isNull(str) ? null : Float.valueOf(str);
            }
        };
        SIMPLE_VALUE_READ_MAP.put(Float.class, floatReader);
        SIMPLE_VALUE_READ_MAP.put(float.class, floatReader);
        SIMPLE_VALUE_READ_MAP.put(Class.class, new ValueReader<Class>() {
            @Override
            public Class covert(String str) {
                try {
                    return StableUtils.classForName(str);
                } catch (ClassNotFoundException e) {
                    // An unknown class name is logged and read as null instead of failing the
                    // read.
                    FineLoggerFactory.getLogger().error("cannot find class:" + str, e);
                    return null;
                }
            }
        });
        SIMPLE_VALUE_READ_MAP.put(Date.class, new ValueReader<Date>() {
            @Override
            public Date covert(String str) {
                // The text is milliseconds since the epoch; non-numeric text throws
                // NumberFormatException.
                return isNull(str) ? null : new Date(Long.parseLong(str));
            }
        });
        SIMPLE_VALUE_READ_MAP.put(File.class, new ValueReader<File>() {
            @Override
            public File covert(String str) {
                return isNull(str) ? null : new File(str);
            }
        });
        SIMPLE_VALUE_READ_MAP.put(Color.class, new ValueReader<Color>() {
            @Override
            public Color covert(String str) {
                // One int holds alpha in bits 24–31, then red, green and blue. Example:
                // "-16777216" is 0xFF000000, which is opaque black.
                return isNull(str) ? null : new Color(Integer.parseInt(str), true);
            }
        });
        SIMPLE_VALUE_READ_MAP.put(List.class, new ValueReader<List>() {
            @Override
            public List covert(String str) {
                // Elements are always read as strings, whatever type they were written as, in
                // stored order.
                List list = new ArrayList();
                recoverCollectionFromString(str, list, get(String.class));
                return list;
            }
        });
        SIMPLE_VALUE_READ_MAP.put(Set.class, new ValueReader<Set>() {
            @Override
            public Set covert(String str) {
                // A HashSet does not keep stored order and merges equal elements.
                Set set = new HashSet();
                recoverCollectionFromString(str, set, get(String.class));
                return set;
            }
        });
    }

    public abstract T covert(String str);

    private static boolean isNull(String str) {
        return str == null || "null".equals(str);
    }

    /**
     * 没有注册的类型返回 null
     */
    public static ValueReader get(Class clazz) {
        // Returns null for classes without a registered reader. The lookup is by exact class, so a
        // subclass of Date finds nothing.
        return SIMPLE_VALUE_READ_MAP.get(clazz);
    }

    /**
     * 把 ValueWriter 写出的 json 数组逐个读回，加入 collection
     */
    public static void recoverCollectionFromString(String value, Collection collection, ValueReader reader) {
        // Each element is taken as a string and converted by reader. Example: ["a","__EMPTY__"]
        // with the String reader adds "a" and "".
        JSONArray array = new JSONArray(value);
        for (int i = 0; i < array.length(); i++) {
            collection.add(reader.covert(array.getString(i)));
        }
    }
}
