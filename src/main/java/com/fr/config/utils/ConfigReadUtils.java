/*
 * Reads stored configuration directly through the DAOs and rebuilds values from it. Primitives are
 * converted by a ValueReader. UniqueKey objects are instantiated by buildObject and then wired by
 * readObject, which gives the owning namespace to every Conf field in the class hierarchy. A
 * value's storage id is the namespace and id joined by PrefixHandler. Elements of collections and
 * maps live under that id plus a dot and a per-element key. ClassHelper rows under matching ids
 * record class names for callers that do not supply one. getData and getClassInfo load a whole
 * namespace at once for ConfigReadCacheUtils.
 */
package com.fr.config.utils;

import com.fr.config.dao.DaoContext;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;
import com.fr.config.holder.Conf;
import com.fr.config.utils.xml.XmlConfigReadUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigReadUtils {

    /**
     * 读取原生对象
     *
     * @param namespace namespace
     * @param id        id
     * @param clazz     原生对象class
     * @param <T>       泛型
     * @return 原生对象
     */
    public static <T> T readPrimitiveValue(String namespace, String id, Class<T> clazz) {
        // A single row under the joined id holds the whole value as text; with no row the result
        // is null, not a default.
        Entity entity = DaoContext.getEntityDao().select(PrefixHandler.concatPrefix(namespace, id));
        if (entity == null) {
            return null;
        }
        // ValueReader.get(clazz) picks the converter for the requested type, which turns the
        // stored text back into a value.
        return (T) ValueReader.get(clazz).covert(entity.getValue());
    }

    /**
     * 通过classHelper读取
     */
    public static <T> T readUnawarePrimitiveValue(String namespace, String id) {
        // The value row and its ClassHelper row must both exist; if either is missing the result
        // is null.
        Entity entity = DaoContext.getEntityDao().select(PrefixHandler.concatPrefix(namespace, id));
        if (entity == null) {
            return null;
        }
        ClassHelper helper = DaoContext.getClassHelperDao().select(PrefixHandler.concatPrefix(namespace, id));
        if (helper == null) {
            return null;
        }
        String className = helper.getClassName();
        Class clazz = null;
        try {
            // The stored class name is loaded at runtime; a name that cannot be loaded is logged
            // and treated as absent rather than thrown.
            clazz = StableUtils.classForName(className);
        } catch (ClassNotFoundException e) {
            FineLoggerFactory.getLogger().error("cannot find class:" + className, e);
            return null;
        }

        return (T) ValueReader.get(clazz).covert(entity.getValue());

    }

    /**
     * 读取原生对象集合
     *
     * @param namespace 命名空间
     * @param id        id
     * @param obj       原生对象集合
     * @param clazz     原生对象class
     * @return 原生对象集合
     */
    public static Collection readPrimitiveCollection(String namespace, String id, Collection obj, Class clazz) {

        // Null means nothing is stored; otherwise the passed collection is filled in place and
        // returned.
        Entity entity = DaoContext.getEntityDao().select(PrefixHandler.concatPrefix(namespace, id));
        if (entity == null) {
            return null;
        }
        ValueReader valueReader = ValueReader.get(clazz);
        // Unlike the scalar readers, this method fails loudly when the type has no registered
        // reader.
        if (valueReader == null) {
            throw new IllegalArgumentException("please register valueReader" + clazz.getName());
        }
        // The whole collection is packed into one entity value and unpacked into obj by
        // recoverCollectionFromString.
        ValueReader.recoverCollectionFromString(entity.getValue(), obj, valueReader);
        return obj;
    }

    /**
     * 读取显示指定class的对象
     *
     * @param namespace 命名空间
     * @param id        id
     * @param clazz     对象的Class
     * @param <T>       泛型
     * @return 对应对象
     */
    public static <T> T readExplicitClassObject(String namespace, String id, Class<T> clazz) {
        // This lookup only decides whether the value exists; the rows' values are not copied into
        // the object here.
        List<Entity> entities = DaoContext.getEntityDao().find(PrefixHandler.concatPrefix(namespace, id));
        if (entities == null || entities.size() == 0) {
            return null;
        }
        // The object is built first and wired second, because readObject reads the namespace that
        // buildObject sets.
        return (T) readObject(clazz, buildObject(clazz, new String[]{namespace, id}));
    }

    /**
     * The array holds the path parts, such as {namespace, id} for a top-level object or
     * {namespace, id, key} for an element, and they are joined into the object's namespace.
     */
    static Object buildObject(Class clazz, String[] namespace) {
        if (clazz == null) {
            throw new IllegalArgumentException("clazz cannot be null");
        }
        Object instance = null;
        try {
            // newInstance needs an accessible no-argument constructor; both reflective failures
            // become unchecked RuntimeExceptions naming the class.
            instance = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(clazz + " cannot be initialized", e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(clazz + " should have a public default constructor", e);
        }
        // Only UniqueKey types can carry a namespace, so any other class is rejected after it has
        // been instantiated.
        if (instance instanceof UniqueKey) {
            String nameSpace = PrefixHandler.concatPrefix(namespace);
            ((UniqueKey) instance).setNameSpace(nameSpace);
            // The joined namespace is passed to Configs.checkField together with the class and the
            // new instance.
            Configs.checkField(clazz, instance, nameSpace);
        } else {
            throw new RuntimeException(clazz + " should be a subtype of UniqueKey");
        }
        return instance;
    }

    /**
     * 读取非显示指定class，通过ClassHelper获取对应值
     *
     * @param namespace 命名空间
     * @param id        id
     * @param <T>       泛型
     * @return 对应对象
     */
    public static <T> T readAmbiguousClassObject(String namespace, String id) {
        // The ClassHelper row under the joined id supplies the class. A missing row or a null
        // class name gives null before any entity lookup.
        String totalId = PrefixHandler.concatPrefix(namespace, id);
        ClassHelper helper = DaoContext.getClassHelperDao().select(totalId);
        if (helper == null) {
            return null;
        }
        String className = helper.getClassName();
        if (className == null) {
            return null;
        }
        Class clazz = null;
        try {
            clazz = StableUtils.classForName(className);
        } catch (ClassNotFoundException e) {
            FineLoggerFactory.getLogger().error("cannot find class:" + className, e);
            return null;
        }
        // Once the class is known, the steps match readExplicitClassObject: check existence,
        // build, wire.
        List<Entity> entities = DaoContext.getEntityDao().find(PrefixHandler.concatPrefix(namespace, id));
        if (entities == null || entities.size() == 0) {
            return null;
        }
        return (T) readObject(clazz, buildObject(clazz, new String[]{namespace, id}));
    }

    /**
     * 读取显示指定class的uniqueKey集合，如果存在重复的key值，将保留第一个key对应的value值
     *
     * @param namespace 命名空间
     * @param id        id
     * @param obj       集合
     * @param clazz     class信息
     */
    public static Collection readExplicitCollectionClassObject(String namespace, String id, Collection obj, Class clazz) {

        // Element rows sit below the value's id, so the lookup uses the dotted prefix rather than
        // the id itself.
        String prefix = PrefixHandler.concatPrefixWithDotEnd(namespace, id);
        List<Entity> entities = DaoContext.getEntityDao().find(prefix);
        String key;
        // A null result leaves obj unchanged, and an empty list does the same through the loop.
        if (entities == null) {
            return obj;
        }
        // An element can span several rows, so keys already seen are tracked and later rows for
        // the same key are skipped.
        Set keys = new HashSet();
        for (Entity entity : entities) {
            // The element key is the fixed eight characters after the prefix: with prefix "a.b."
            // (length 4), id "a.b.12345678.x" yields "12345678".
            key = entity.getId().substring(prefix.length(), prefix.length() + 8);
            if (keys.contains(key)) {
                continue;
            }
            keys.add(key);
            // The element's key becomes a third namespace part and also its id.
            Object instance = buildObject(clazz, new String[]{namespace, id, key});
            ((UniqueKey) instance).setId(key);
            obj.add(readObject(clazz, instance));
        }

        return obj;
    }

    /**
     * 读取非显示指定class的uniqueKey集合，如果存在重复的key值，将保留第一个key对应的value值,值不存在的对象将被过滤
     *
     * @param namespace 命名空间
     * @param id        id
     * @param obj       集合
     */
    public static Collection readAmbiguousCollectionClassObject(String namespace, String id, Collection obj) {

        // Entity rows are found under the dotted prefix and ClassHelper rows under the undotted
        // id, so every element's helper comes back from one query.
        String prefix = PrefixHandler.concatPrefixWithDotEnd(namespace, id);
        List<Entity> entities = DaoContext.getEntityDao().find(prefix);
        List<ClassHelper> helpers = DaoContext.getClassHelperDao().find(PrefixHandler.concatPrefix(namespace, id));

        // Helpers are indexed by full id, so each element's class can be looked up by namespace,
        // id and key joined.
        Map<String, ClassHelper> helperMap = new HashMap<String, ClassHelper>();

        if (helpers != null) {
            for (ClassHelper helper : helpers) {
                helperMap.put(helper.getId(), helper);
            }
        }
        String key;
        if (entities == null) {
            return obj;
        }

        Set keys = new HashSet();
        for (Entity entity : entities) {
            key = entity.getId().substring(prefix.length(), prefix.length() + 8);
            if (keys.contains(key)) {
                continue;
            }
            keys.add(key);
            // Elements that have no helper or no class name are left out of obj.
            ClassHelper helper = helperMap.get(PrefixHandler.concatPrefix(namespace, id, key));
            if (helper == null) {
                continue;
            }
            String className = helper.getClassName();
            if (className == null) {
                continue;
            }
            Class clazz = null;
            try {
                clazz = StableUtils.classForName(className);
            } catch (ClassNotFoundException e) {
                FineLoggerFactory.getLogger().error("cannot find class:" + className, e);
                // A class that cannot be loaded ends the whole read with null, and elements
                // already added stay in obj.
                return null;
            }
            Object instance = buildObject(clazz, new String[]{namespace, id, key});
            ((UniqueKey) instance).setId(key);
            obj.add(readObject(clazz, instance));
        }

        return obj;
    }

    /**
     * 读取非显示class的map集合，如果存在重复key，将保留第一个key对应的value值
     *
     * @param namespace 命名空间
     * @param id        id
     * @param map       集合
     * @param keyClazz  key的class
     */
    public static Map readAmbiguousMapClassObject(String namespace, String id, Map map, Class keyClazz) {
        // Unlike the collection readers, keys here may have any length and end at the next dot, as
        // found by getKey.
        String prefix = PrefixHandler.concatPrefixWithDotEnd(namespace, id);
        List<Entity> entities = DaoContext.getEntityDao().find(prefix);
        List<ClassHelper> helpers = DaoContext.getClassHelperDao().find(PrefixHandler.concatPrefix(namespace, id));


        // Only class names are kept, keyed by full element id.
        Map<String, String> helperMap = new HashMap<String, String>();
        if (helpers != null) {
            for (ClassHelper helper : helpers) {
                helperMap.put(helper.getId(), helper.getClassName());
            }
        }
        // Map keys are converted from their string form by the key-type reader wrapped in
        // KeyReader.
        ValueReader keyValueReader = KeyReader.create(ValueReader.get(keyClazz));
        if (entities == null) {
            return map;
        }
        Set keys = new HashSet();
        for (Entity entity : entities) {
            String key = getKey(entity.getId(), prefix);
            // A row directly under the prefix with no further dot has no element key and is
            // ignored.
            if (key == null) {
                continue;
            }
            if (keys.contains(key)) {
                continue;
            }
            keys.add(key);
            // The element's full id is namespace, id and key joined, and its class name decides
            // what is built.
            String className = helperMap.get(PrefixHandler.concatPrefix(namespace, id, key));
            if (className == null) {
                continue;
            }
            Class clazz = null;
            try {
                clazz = StableUtils.classForName(className);
            } catch (ClassNotFoundException e) {
                FineLoggerFactory.getLogger().error("cannot find class:" + className, e);
                // As with collections, a class that cannot be loaded returns null and leaves the
                // entries already put in map.
                return null;
            }
            Object instance = buildObject(clazz, new String[]{namespace, id, key});
            ((UniqueKey) instance).setId(key);
            // Each value is a freshly built and wired object stored under the converted key.
            map.put(keyValueReader.covert(key), readObject(clazz, instance));
        }

        return map;
    }

    /**
     * 读取显示指定class的map集合，如果存在重复key，将保留第一个key对应的value值
     *
     * @param namespace 命名空间
     * @param id        id
     * @param map       集合
     * @param clazz     value的class
     * @param keyClazz  key的class
     */
    public static Map readExplicitMapClassObject(String namespace, String id, Map map, Class clazz, Class keyClazz) {

        // The caller fixes the value class, so no ClassHelper lookup is needed.
        String prefix = PrefixHandler.concatPrefixWithDotEnd(namespace, id);
        List<Entity> entities = DaoContext.getEntityDao().find(prefix);
        ValueReader valueReader = ValueReader.get(keyClazz);
        ValueReader keyValueReader = KeyReader.create(valueReader);

        if (entities == null) {
            return map;
        }
        Set keys = new HashSet();
        for (Entity entity : entities) {
            String key = getKey(entity.getId(), prefix);
            if (key == null) {
                continue;
            }
            if (keys.contains(key)) {
                continue;
            }
            keys.add(key);
            Object object = buildObject(clazz, new String[]{namespace, id, key});
            ((UniqueKey) object).setId(key);
            // Key extraction and duplicate handling are the same as in
            // readAmbiguousMapClassObject; only the source of the value class differs.
            map.put(keyValueReader.covert(key), readObject(clazz, object));
        }

        return map;
    }

    /**
     * 读取原生对象map
     *
     * @param namespace 命名空间
     * @param id        id
     * @param keyClazz  key的class
     * @param valueClaz value的class
     */
    public static Map readPrimitiveMap(String namespace, String id, Map map, Class keyClazz, Class valueClaz) {
        // Each row under the prefix is one entry, with its value stored directly as text.
        String prefix = PrefixHandler.concatPrefixWithDotEnd(namespace, id);
        List<Entity> entities = DaoContext.getEntityDao().find(prefix);
        if (entities == null) {
            return map;
        }
        int length = prefix.length();
        ValueReader keyValueReader = ValueReader.get(keyClazz);
        ValueReader valueValueReader = ValueReader.get(valueClaz);
        for (Entity entity : entities) {
            // The key is everything after the prefix, dots included, and keys are not
            // deduplicated, so a repeated converted key overwrites the earlier value.
            String key = entity.getId().substring(length);
            String value = entity.getValue();
            map.put(keyValueReader.covert(key), valueValueReader.covert(value));
        }
        return map;
    }

    /**
     * Binds every Conf field on the instance to the instance's namespace, without reading any
     * stored values.
     */
    private static Object readObject(Class clazz, Object instance) {
        Class superClazz = clazz;
        // The walk goes from the concrete class up through each superclass and stops before
        // Object, so inherited fields are included.
        while (superClazz != Object.class) {
            Field[] fields = superClazz.getDeclaredFields();
            for (Field field : fields) {
                // Private fields must be made accessible before field.get works; an access failure
                // skips only that field.
                field.setAccessible(true);
                Object scField = null;
                try {
                    scField = field.get(instance);
                } catch (IllegalAccessException e) {
                    continue;
                }
                // Fields that are null or not Conf are left untouched.
                if (scField instanceof Conf) {
                    Conf scField1 = (Conf) scField;
                    // Each Conf takes the owning object's namespace, and then
                    // Configs.setIdentifier receives the Conf together with the Field it sits in.
                    scField1.setNameSpace(((UniqueKey) instance).getNameSpace());
                    Configs.setIdentifier(scField1, field);
                }
            }
            superClazz = superClazz.getSuperclass();
        }
        return instance;
    }

    /**
     * 通过所有的key，获取两点间的key
     */
    static String getKey(String key, String prefix) {
        // Returns the text between the end of the prefix and the next dot: with prefix "a.b.", key
        // "a.b.k1.x" gives "k1", while "a.b.k1" has no later dot and gives null.
        int length = prefix.length();
        char[] chars = key.toCharArray();
        String nextPrefix = null;
        int len = chars.length;
        // The scan starts right after the prefix, so dots inside the prefix are never matched.
        for (int i = length; i < len; i++) {
            if (chars[i] == '.') {
                nextPrefix = key.substring(length, i);
                break;
            }
        }
        return nextPrefix;
    }

    public static Entity getEntity(String namespace, String id) {
        return DaoContext.getEntityDao().select(PrefixHandler.concatPrefix(namespace, id));
    }

    public static ClassHelper getClassHelper(String namespace, String id) {
        return DaoContext.getClassHelperDao().select(PrefixHandler.concatPrefix(namespace, id));
    }

    /**
     * Returns true when the DAO finds at least one entity for the joined id.
     */
    public static boolean containsKey(String namespace, String id) {
        List<Entity> entities = DaoContext.getEntityDao().find(PrefixHandler.concatPrefix(namespace, id));
        if (entities == null || entities.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Collects a namespace's string rows and XML rows into one DataMap keyed by row id, which is
     * the input ConfigReadCacheUtils reads from.
     */
    public static DataMap getData(String namespace) {
        DataMap dataMap = new DataMap();
        List<Entity> entityList = DaoContext.getEntityDao().find(namespace);
        if (entityList != null) {
            for (Entity entity : entityList) {
                dataMap.addEnitity(entity.getId(), entity.getValue());
            }
        }
        // XML rows come through XmlConfigReadUtils rather than a DAO, and a null list is skipped
        // just like the entity list.
        List<XmlEntity> xmlEntityList = XmlConfigReadUtils.getData(namespace);
        if (xmlEntityList != null) {
            for (XmlEntity xmlEntity : xmlEntityList) {
                dataMap.addXmlEntity(xmlEntity.getId(), xmlEntity.getValue());
            }
        }
        return dataMap;
    }

    /**
     * Builds a map from id to class name for a namespace; it is empty, never null, when no helpers
     * exist.
     */
    public static Map getClassInfo(String namespace) {
        Map map = new HashMap();
        List<ClassHelper> helpers = DaoContext.getClassHelperDao().find(namespace);
        if (helpers != null) {
            for (ClassHelper helper : helpers) {
                map.put(helper.getId(), helper.getClassName());
            }
        }
        return map;
    }
}
