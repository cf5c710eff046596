/*
 * Rebuilds configuration values from data already in memory instead of querying the DAOs. That
 * data is a DataMap of string and XML rows, plus a map from full ids to class names. Objects are
 * built through ConfigReadUtils.buildObject and handed the DataMap and class map to read from. Map
 * and collection elements are first split into one DataMap per key by the DataMap itself, and
 * primitive values are converted by ValueReader. When no class is passed, it is loaded by name
 * from the class map, and a missing or unloadable class yields null.
 */
package com.fr.config.utils;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ConfigReadCacheUtils {


    /**
     * This overload always runs the existence check and returns the result's copy() rather than
     * the instance built below.
     */
    public static UniqueKey readObjectFromCache(String namespace, String id, DataMap data, Map classInfo, Class clazz) {
        UniqueKey result = readObjectFromCache(namespace, id, data, classInfo, clazz, true);
        if (result == null) {
            return null;
        }
        return (UniqueKey) result.copy();
    }

    public static UniqueKey readObjectFromCache(String namespace, String id, DataMap data, Map classInfo, Class clazz, boolean isCheck) {
        // Existence test: any string or XML key starting with the dotted namespace.id prefix
        // counts. If neither kind matches, null is returned before anything is built.
        if (isCheck) {
            String prefix = PrefixHandler.concatPrefixWithDotEnd(namespace, id);
            boolean contain = false;
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (entry.getKey().startsWith(prefix)) {
                    contain = true;
                    break;
                }
            }
            for (Map.Entry<String, byte[]> entry : data.entryXmlSet()) {
                if (entry.getKey().startsWith(prefix)) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                return null;
            }
        }
        // With no class given, the name is looked up in classInfo under the undotted id; a null
        // map, a missing name or an unloadable class each give null.
        if (clazz == null) {
            if (classInfo == null) {
                return null;
            }
            String clazzName = (String) classInfo.get(PrefixHandler.concatPrefix(namespace, id));
            if (clazzName == null) {
                return null;
            }
            try {
                clazz = StableUtils.classForName(clazzName);
            } catch (ClassNotFoundException e) {
                FineLoggerFactory.getLogger().error("cannot find class ", e);
                return null;
            }
        }
        // The object receives the whole data and classInfo, not a slice, so its fields can find
        // their own entries.
        UniqueKey sc = (UniqueKey) ConfigReadUtils.buildObject(clazz, new String[]{namespace, id});
        sc.setData(data);
        sc.setClassInfo(classInfo);
        return sc;
    }

    public static <T> T readPrimitiveValueFromCache(String namespace, String id, DataMap data, Map classInfo, Class clazz) {
        // If nothing is stored, the method returns null before any class lookup is attempted.
        String value = data.getEntity(PrefixHandler.concatPrefix(namespace, id));
        if (value == null) {
            return null;
        }
        if (clazz == null) {
            if (classInfo == null) {
                return null;
            }
            String clazzName = (String) classInfo.get(PrefixHandler.concatPrefix(namespace, id));
            if (clazzName == null) {
                return null;
            }
            try {
                clazz = StableUtils.classForName(clazzName);
            } catch (ClassNotFoundException e) {
                FineLoggerFactory.getLogger().error("cannot find class", e);
                return null;
            }
        }
        // The resolved class selects the converter that turns the stored text into the returned
        // value.
        return (T) ValueReader.get(clazz).covert(value);
    }

    public static void readSimpleMapFromCache(String namespace, String id, DataMap data, Class keyClass, Class valueClass, Map map) {
        // Only string rows are scanned. Each row under the prefix becomes one entry keyed by the
        // rest of its id, and a later row overwrites an equal converted key.
        String prefix = PrefixHandler.concatPrefixWithDotEnd(namespace, id);
        ValueReader keyReader = ValueReader.get(keyClass);
        ValueReader valueReader = ValueReader.get(valueClass);
        for (Map.Entry<String, String> entry : data.entrySet()) {

            String k = entry.getKey();
            if (k.startsWith(prefix)) {
                String key = k.substring(prefix.length());
                String value = entry.getValue();
                map.put(keyReader.covert(key), valueReader.covert(value));

            }
        }
    }

    /**
     * The reader is fetched up front. With no stored value the method returns null and leaves
     * collection untouched.
     */
    public static Collection readPrimitiveCollectionFromCache(String namespace, String id, DataMap data, Class elementClass, Collection collection) {
        ValueReader valueReader = ValueReader.get(elementClass);
        String value = data.getEntity(PrefixHandler.concatPrefix(namespace, id));
        if (value == null) {
            return null;
        }
        ValueReader.recoverCollectionFromString(value, collection, valueReader);
        return collection;
    }

    public static void readMapFromCache(String namespace, String id, DataMap data, Map classInfo, Class keyClass, Class valueClass, Map returnValue) {
        // distinctMap groups the rows under the dotted prefix into one DataMap per map key.
        Map distinctMap = data.distinctMap(PrefixHandler.concatPrefixWithDotEnd(namespace, id));
        ValueReader keyReader = KeyReader.create(ValueReader.get(keyClass));
        for (Map.Entry<String, DataMap> entry : (Set<Map.Entry<String, DataMap>>) distinctMap.entrySet()) {
            // The element namespace is namespace and id joined. isCheck is false because the
            // sub-map already belongs to that key. Elements whose class cannot be resolved are
            // skipped.
            UniqueKey value = readObjectFromCache(PrefixHandler.concatPrefix(namespace, id), entry.getKey(), entry.getValue(), classInfo, valueClass, false);
            if (value == null) {
                continue;
            }
            // Id, data and classInfo are set again on the built object so it reads from its own
            // sub-map under its own key.
            value.setId(entry.getKey());
            value.setData(entry.getValue());
            value.setClassInfo(classInfo);
            Object key = keyReader.covert(entry.getKey());
            // The copy is stored in the caller's map, keyed by the string key converted through
            // the KeyReader-wrapped reader.
            returnValue.put(key, value.copy());
        }
    }

    public static void readCollectionFromCache(String namespace, String id, DataMap data, Map classInfo, Class elementClass, Collection returnValue) {
        // Follows the same steps as readMapFromCache, but groups by distinctCollection and adds
        // the elements in that map's iteration order, without keys.
        Map distinctMap = data.distinctCollection(PrefixHandler.concatPrefixWithDotEnd(namespace, id));
        for (Map.Entry<String, DataMap> entry : (Set<Map.Entry<String, DataMap>>) distinctMap.entrySet()) {
            UniqueKey value = readObjectFromCache(PrefixHandler.concatPrefix(namespace, id), entry.getKey(), entry.getValue(), classInfo, elementClass, false);
            if (value == null) {
                continue;
            }
            value.setId(entry.getKey());
            value.setData(entry.getValue());
            value.setClassInfo(classInfo);
            returnValue.add(value.copy());
        }
    }
}
