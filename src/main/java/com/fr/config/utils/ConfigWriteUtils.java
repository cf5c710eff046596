/*
 * Writes configuration values as rows keyed by dotted ids. Simple values become Entity rows, and
 * the runtime class of an abstractly typed value becomes a ClassHelper row. An object is stored by
 * pointing each of its Conf fields at a sub-prefix. Every structured write detaches the incoming
 * objects from where they were stored, then deletes all rows under the target prefix, then
 * attaches the objects there, so stale children never survive. While SyncUtils marks a
 * transaction, deletes also purge the pending batch maps held by SyncManager.
 */
package com.fr.config.utils;

import com.fr.config.dao.DaoContext;
import com.fr.config.entity.Base;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.config.entity.XmlEntity;
import com.fr.config.holder.Conf;
import com.fr.transaction.SyncManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 把配置值写到 entity 和 class helper 的 DAO，id 与 ConfigReadUtils 读取时一致。
 * 事务中的写入由批量 DAO 缓存到提交时插入，所以先删掉同 id 的旧行。
 */
public class ConfigWriteUtils {

    public static void writePrimitive(String namespace, String id, Object value) {
        String totalId = PrefixHandler.concatPrefix(namespace, id);
        // A null value removes only the entity row at the id; any class-name row stays. Otherwise
        // the value is serialized by the writer registered for its runtime class. Example:
        // namespace "a", id "b" writes row "a.b".
        if (value == null) {
            removeExplicit(totalId);
            return;
        }
        saveEntity(totalId, ValueWriter.get(value.getClass()).writeObject(value));
    }

    /**
     * 值的类名一并存下，读取时据此还原
     */
    public static void writeUnawarePrimitive(String namespace, String id, Object value) {
        writePrimitive(namespace, id, value);
        // The class-name row is written only for non-null values, at the same id as the value.
        if (value != null) {
            saveClassHelper(namespace, id, value.getClass().getName());
        }
    }

    public static void writePrimitiveCollection(String namespace, String id, Collection collection, Class valueType) {
        // The whole collection goes into one entity row at namespace.id, each element serialized
        // with the writer for valueType.
        saveEntity(PrefixHandler.concatPrefix(namespace, id), ValueWriter.stringValueOfCollection(collection, ValueWriter.get(valueType)));
    }

    public static void add2SimpleCollection(String namespace, String id, Class valueType, Object value) {
        add2SimpleCollection(namespace, id, valueType, value, true);
    }

    /**
     * @param distinct 为 true 时已有的值不再加入
     */
    public static void add2SimpleCollection(String namespace, String id, Class valueType, Object value, boolean distinct) {
        // Read-modify-write: the stored list is loaded, changed in memory, and the whole row is
        // rewritten. Example: stored [x, y], adding y gives [x, y] when distinct and [x, y, y]
        // when not.
        List list = readSimpleCollection(namespace, id, valueType);
        if (!distinct || !list.contains(value)) {
            list.add(value);
        }
        writePrimitiveCollection(namespace, id, list, valueType);
    }

    public static void removeFromSimpleCollection(String namespace, String id, Class valueType, Object value) {
        removeFromSimpleCollection(namespace, id, valueType, value, true);
    }

    /**
     * @param distinct 为 true 时只删第一个相等的值，否则全部删掉
     */
    public static void removeFromSimpleCollection(String namespace, String id, Class valueType, Object value, boolean distinct) {
        List list = readSimpleCollection(namespace, id, valueType);
        // List.remove(Object) removes only the first equal element, and the loop below repeats it
        // until it returns false. Example: [a, b, a] minus a gives [b, a] when distinct and [b]
        // when not.
        if (distinct) {
            list.remove(value);
        } else {
            while (list.remove(value)) {
            }
        }
        writePrimitiveCollection(namespace, id, list, valueType);
    }

    private static List readSimpleCollection(String namespace, String id, Class valueType) {
        // An ArrayList keeps stored order and duplicates, and it can be added to and removed from.
        List list = new ArrayList();
        ConfigReadUtils.readPrimitiveCollection(namespace, id, list, valueType);
        return list;
    }

    public static void writePrimitiveMap(String namespace, String id, Map map, Class keyType, Class valueType) {
        String prefix = PrefixHandler.concatPrefix(namespace, id);
        // The entries are copied before the rows under prefix are deleted. A null map fails here
        // with NullPointerException, whereas writeMap treats null as empty.
        Map copy = new LinkedHashMap(map);
        removeEnityWithDot(prefix);
        ValueWriter keyWriter = ValueWriter.get(keyType);
        ValueWriter valueWriter = ValueWriter.get(valueType);
        for (Object o : copy.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // Each entry becomes the row prefix.writtenKey holding the written value. The row at
            // prefix itself is not touched.
            saveEntity(prefix, keyWriter.writeObject(entry.getKey()), valueWriter.writeObject(entry.getValue()));
        }
    }

    public static void writeExplicitClassObject(String namespace, String id, Object obj, Class clazz) {
        String prefix = PrefixHandler.concatPrefix(namespace, id);
        // Detach pulls obj's current values into memory before removeEnityWithDot deletes the rows
        // they may live in. Swapping these two steps would read back values that have already been
        // deleted.
        detach(obj);
        removeEnityWithDot(prefix);
        // A null obj only clears the children; the row at prefix itself is not removed here.
        if (obj != null) {
            attach(obj, prefix);
        }
    }

    public static void writeAmbiguousClassObject(String namespace, String id, Object obj) {
        String prefix = PrefixHandler.concatPrefix(namespace, id);
        detach(obj);
        removeEnityWithDot(prefix);
        // Unlike the explicit case, null also removes the value and class-name rows at prefix
        // itself, so a later read finds neither.
        if (obj == null) {
            remove(prefix);
            return;
        }
        // The runtime class name is stored at the same id as the object's prefix before its fields
        // are attached.
        saveClassHelper(namespace, id, obj.getClass().getName());
        attach(obj, prefix);
    }

    public static void writeExplicitCollectionClassObject(String namespace, String id, Collection collection, Class clazz) {
        String prefix = PrefixHandler.concatPrefix(namespace, id);
        // detachAll drops null elements. Each remaining element is stored under prefix.<its id>,
        // and getId creates an 8-character id on first use.
        List elements = detachAll(collection);
        removeEnityWithDot(prefix);
        for (Object element : elements) {
            // An element that is not a UniqueKey fails here with ClassCastException.
            attach(element, PrefixHandler.concatPrefix(prefix, ((UniqueKey) element).getId()));
        }
    }

    public static void writeAmbiguousCollectionClassObject(String namespace, String id, Collection collection) {
        String prefix = PrefixHandler.concatPrefix(namespace, id);
        List elements = detachAll(collection);
        removeEnityWithDot(prefix);
        for (Object element : elements) {
            String key = ((UniqueKey) element).getId();
            // The class-name row shares the element's own sub-prefix id, prefix.key.
            saveClassHelper(prefix, key, element.getClass().getName());
            attach(element, PrefixHandler.concatPrefix(prefix, key));
        }
    }

    public static void writeExplicitMapClassObject(String namespace, String id, Map map, Class clazz, Class keyType) {
        writeMap(namespace, id, map, keyType, false);
    }

    public static void writeAmbiguousMapClassObject(String namespace, String id, Map map, Class keyType) {
        writeMap(namespace, id, map, keyType, true);
    }

    private static void writeMap(String namespace, String id, Map map, Class keyType, boolean ambiguous) {
        String prefix = PrefixHandler.concatPrefix(namespace, id);
        // A null map is treated as empty: the rows under prefix are still deleted, leaving an
        // empty map.
        Map copy = new LinkedHashMap();
        if (map != null) {
            copy.putAll(map);
        }
        // Detaching the values before the delete keeps their field values in memory, for the same
        // reason as in writeExplicitClassObject.
        detachAll(copy.values());
        removeEnityWithDot(prefix);
        ValueWriter keyWriter = KeyWriter.create(ValueWriter.get(keyType));
        for (Object o : copy.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // The written key becomes the element's id, replacing any generated one, so the
            // element's sub-prefix is prefix.key and its id matches its map key.
            String key = keyWriter.writeObject(entry.getKey());
            if (ambiguous) {
                saveClassHelper(prefix, key, entry.getValue().getClass().getName());
            }
            ((UniqueKey) entry.getValue()).setId(key);
            attach(entry.getValue(), PrefixHandler.concatPrefix(prefix, key));
        }
    }

    /**
     * 把 prefix.oldKey 及其下的各行移到 prefix.newKey
     */
    public static void changeMapKey(String prefix, String oldKey, String newKey) {
        // Example: prefix "ns.m", oldKey "a", newKey "b": row "ns.m.a" becomes "ns.m.b" and
        // "ns.m.a.x" becomes "ns.m.b.x"; the tail after from is kept.
        String from = PrefixHandler.concatPrefix(prefix, oldKey);
        String to = PrefixHandler.concatPrefix(prefix, newKey);
        // All three row kinds are gathered in memory first, because the two deletes below remove
        // them. under keeps only from itself and its dotted children, so "ns.m.ab" is left alone.
        List<Entity> entities = under(DaoContext.getEntityDao().find(from), from);
        List<ClassHelper> helpers = under(DaoContext.getClassHelperDao().find(from), from);
        List<XmlEntity> xmlEntities = under(DaoContext.getXmlEntityDao().find(from), from);
        // remove clears the rows at from exactly; removeEnityWithDot clears everything below it.
        remove(from);
        removeEnityWithDot(from);
        for (Entity entity : entities) {
            saveEntity(to + entity.getId().substring(from.length()), entity.getValue());
        }
        for (ClassHelper helper : helpers) {
            // The id part is null, and concatPrefix skips nulls, so the full new id is used as it
            // stands.
            saveClassHelper(to + helper.getId().substring(from.length()), null, helper.getClassName());
        }
        for (XmlEntity entity : xmlEntities) {
            DaoContext.getXmlEntityDao().saveOrUpdate(new XmlEntity(to + entity.getId().substring(from.length()), entity.getValue()));
        }
    }

    /**
     * Keeps items whose id equals id or starts with id plus "."; a null list gives an empty list.
     * Example id "a.b": keeps "a.b" and "a.b.c", drops "a.bc".
     */
    private static <T extends Base> List<T> under(List<T> list, String id) {
        List<T> result = new ArrayList<T>();
        if (list != null) {
            for (T t : list) {
                if (t.getId().equals(id) || t.getId().startsWith(id + ".")) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    public static void saveEntity(String prefix, String key, String value) {
        // A null key puts the row at prefix itself, because concatPrefix skips null segments.
        saveEntity(PrefixHandler.concatPrefix(prefix, key), value);
    }

    private static void saveEntity(String id, String value) {
        // The old row is deleted first only inside a transaction; outside one, saveOrUpdate alone
        // replaces it.
        if (SyncUtils.getStatus()) {
            DaoContext.getEntityDao().delete(id);
        }
        DaoContext.getEntityDao().saveOrUpdate(new Entity(id, value));
    }

    public static void saveClassHelper(String namespace, String id, String className) {
        // A null id stores the class name at namespace itself; changeMapKey relies on this.
        String totalId = PrefixHandler.concatPrefix(namespace, id);
        if (SyncUtils.getStatus()) {
            DaoContext.getClassHelperDao().delete(totalId);
        }
        DaoContext.getClassHelperDao().saveOrUpdate(new ClassHelper(totalId, className));
    }

    /**
     * 删掉 id 本身的值和类名
     */
    public static void remove(String id) {
        // Pending batch entries are dropped as well as stored rows; otherwise a delete alone would
        // leave a buffered insert that is still written at commit.
        removeExplicit(id);
        dropBatch("ClassHelper_Batch", id, false);
        DaoContext.getClassHelperDao().delete(id);
    }

    /**
     * 只删 id 本身的值
     */
    public static void removeExplicit(String id) {
        dropBatch("Entity_Batch", id, false);
        DaoContext.getEntityDao().delete(id);
    }

    /**
     * 删掉 prefix 之下（"prefix." 开头）的全部行
     */
    public static void removeEnityWithDot(String prefix) {
        // The trailing dot makes "ns.x" match "ns.x.y" but not "ns.xy", and leaves the row at
        // prefix itself in place.
        String withDot = PrefixHandler.concatPrefixWithDotEnd(prefix);
        // For each of the three row kinds, pending batch entries are purged first and stored rows
        // afterwards.
        dropBatch("Entity_Batch", withDot, true);
        dropBatch("ClassHelper_Batch", withDot, true);
        dropBatch("XmlEntity_Batch", withDot, true);
        DaoContext.getEntityDao().deletePrefix(withDot);
        DaoContext.getClassHelperDao().deletePrefix(withDot);
        DaoContext.getXmlEntityDao().deletePrefix(withDot);
    }

    /**
     * 事务里已缓存、还没插入的行也要去掉
     */
    public static void dropBatch(String name, String id, boolean prefix) {
        // Outside a transaction nothing is buffered, so there is nothing to drop.
        if (!SyncUtils.getStatus()) {
            return;
        }
        Map<String, ?> batch = SyncManager.getResource(name);
        if (batch == null) {
            return;
        }
        // Entries are removed through the key-set iterator, which removes them from the map itself
        // and avoids changing the map while looping over it.
        Iterator<String> iterator = batch.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // With prefix true the match is startsWith, so id should end with "."; otherwise the
            // match is exact.
            if (prefix ? key.startsWith(id) : key.equals(id)) {
                iterator.remove();
            }
        }
    }

    /**
     * 把 obj 的 Conf 字段写到 prefix 下
     */
    private static void attach(Object obj, String prefix) {
        // Only UniqueKey objects can be attached; anything else, null included, throws
        // IllegalArgumentException.
        if (!(obj instanceof UniqueKey)) {
            throw new IllegalArgumentException(obj + " should be a subtype of UniqueKey");
        }
        ((UniqueKey) obj).setNameSpace(prefix);
        Class clazz = obj.getClass();
        // Walks the class and every superclass up to Object, so inherited Conf fields are stored
        // too.
        while (clazz != Object.class) {
            for (Field field : clazz.getDeclaredFields()) {
                Conf conf = Configs.getConf(field, obj);
                if (conf != null) {
                    // The value is taken under the old settings, then set again once the new
                    // property name and namespace are in place.
                    Object value = conf.get();
                    Configs.setIdentifier(conf, field);
                    conf.setNameSpace(prefix);
                    conf.set(value);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    private static List detachAll(Collection collection) {
        // Returns the non-null elements in their original order, each detached; the caller's
        // collection is not changed.
        List list = new ArrayList();
        if (collection != null) {
            for (Object o : collection) {
                if (o != null) {
                    detach(o);
                    list.add(o);
                }
            }
        }
        return list;
    }

    /**
     * 已写在某处的对象先把值全部读到内存，再脱离原处，原处的行随后会被删掉
     */
    private static void detach(Object obj) {
        // Objects that are not UniqueKey, or that were never stored, return at once; this also
        // ends the recursion for plain values.
        if (!(obj instanceof UniqueKey) || ((UniqueKey) obj).getNameSpace() == null) {
            return;
        }
        for (Conf conf : Configs.getConfs(obj)) {
            if (conf.getNameSpace() == null) {
                continue;
            }
            Object value = conf.get();
            // Containers are replaced by fresh copies whose elements are detached recursively. Set
            // is tested before Collection because every Set is also a Collection, and
            // LinkedHashSet keeps the set's order.
            if (value instanceof Set) {
                value = new LinkedHashSet((Set) value);
                detachAll((Collection) value);
            } else if (value instanceof Collection) {
                value = new ArrayList((Collection) value);
                detachAll((Collection) value);
            } else if (value instanceof Map) {
                value = new LinkedHashMap((Map) value);
                detachAll(((Map) value).values());
            } else {
                detach(value);
            }
            // The field's namespace is cleared before the value is set back, so the field holds it
            // in memory rather than at its old location.
            conf.setNameSpace(null);
            conf.set(value);
        }
        ((UniqueKey) obj).setNameSpace(null);
    }
}
