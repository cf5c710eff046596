/*
 * Stores XMLable configuration values as byte rows through the XmlEntity and ClassHelper DAOs,
 * keyed by an id joined from prefix and key. Every public entry point funnels into write,
 * writeCollection or writeMap. The explicit variants store only the bytes, while the ambiguous
 * ones also save the value's runtime class name through ConfigWriteUtils.saveClassHelper.
 * Collections and maps become one row per element under the id of the whole property, and that
 * property's old children are deleted first. Each write clears its target id, both queued batch
 * entries and stored rows, before saving, so the latest call replaces all earlier state for that
 * id.
 */
package com.fr.config.utils.xml;

import com.fr.config.dao.DaoContext;
import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.XmlEntity;
import com.fr.config.utils.ConfigWriteUtils;
import com.fr.config.utils.PrefixHandler;
import com.fr.config.utils.UniqueKey;
import com.fr.config.utils.ValueWriter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 把 XMLable 配置值以 UTF-8 的 xml 字节写到 XmlEntity，id 与 XmlConfigReadUtils 读取时一致
 */
public class XmlConfigWriteUtils {

    /**
     * Explicit variants pass ambiguous as false, so no class name is stored; the WithTag variants
     * wrap the value's XML in an element named xmlTag.
     */
    public static void writeExplicitXmlObject(String prefix, String key, XMLable obj, Class clazz) {
        write(prefix, key, obj, false, null);
    }

    public static void writeExplicitXmlObjectWithTag(String prefix, String key, XMLable obj, Class clazz, String xmlTag) {
        write(prefix, key, obj, false, xmlTag);
    }

    public static void writeAmbiguousXmlObject(String prefix, String key, XMLable obj) {
        write(prefix, key, obj, true, null);
    }

    public static void writeAmbiguousXmlObjectWithTag(String prefix, String key, XMLable obj, String xmlTag) {
        write(prefix, key, obj, true, xmlTag);
    }

    /**
     * Collection variants need every element to be both UniqueKey and XMLable; each element's
     * getId becomes its key under prefix and key.
     */
    public static void writeExplicitCollectionObject(String prefix, String key, Collection collection, Class clazz) {
        writeCollection(prefix, key, collection, false, null);
    }

    public static void writeExplicitCollectionObjectWithTag(String prefix, String key, Collection collection, Class clazz, String xmlTag) {
        writeCollection(prefix, key, collection, false, xmlTag);
    }

    public static void writeAmbiguousCollectionObject(String prefix, String key, Collection collection) {
        writeCollection(prefix, key, collection, true, null);
    }

    public static void writeAmbiguousCollectionObjectWithTag(String prefix, String key, Collection collection, String xmlTag) {
        writeCollection(prefix, key, collection, true, xmlTag);
    }

    /**
     * Map variants use keyType to choose the ValueWriter that renders each map key as the
     * element's stored key.
     */
    public static void writeExplicitMapXmlObject(String prefix, String key, Map map, Class clazz, Class keyType) {
        writeMap(prefix, key, map, keyType, false, null);
    }

    public static void writeExplicitMapXmlObjectWithTag(String prefix, String key, Map map, Class clazz, Class keyType, String xmlTag) {
        writeMap(prefix, key, map, keyType, false, xmlTag);
    }

    public static void writeAmbiguousMapXmlObject(String prefix, String key, Map map, Class keyType) {
        writeMap(prefix, key, map, keyType, true, null);
    }

    public static void writeAmbiguousMapXmlObjectWithTag(String prefix, String key, Map map, Class keyType, String xmlTag) {
        writeMap(prefix, key, map, keyType, true, xmlTag);
    }

    private static void write(String prefix, String key, XMLable obj, boolean ambiguous, String xmlTag) {
        String id = PrefixHandler.concatPrefix(prefix, key);
        // Clearing first means a null value ends with no stored row at all, and a value that
        // changes from ambiguous to explicit leaves no stale class name behind.
        remove(id);
        if (obj == null) {
            return;
        }
        if (ambiguous) {
            // The runtime class is recorded, not a declared type, so a subclass instance is stored
            // with its own class name.
            ConfigWriteUtils.saveClassHelper(prefix, key, obj.getClass().getName());
        }
        DaoContext.getXmlEntityDao().saveOrUpdate(new XmlEntity(id, toBytes(obj, xmlTag)));
    }

    private static void writeCollection(String prefix, String key, Collection collection, boolean ambiguous, String xmlTag) {
        String id = PrefixHandler.concatPrefix(prefix, key);
        // The copy is taken before anything is deleted or written, so the loop runs over a
        // snapshot rather than the caller's collection; a null collection throws
        // NullPointerException here, before any deletion.
        List elements = new ArrayList(collection);
        // Deleting everything under the id plus a dot drops children whose elements are gone; e.g.
        // a list that held keys a and b and now holds only b keeps just b.
        removeXmlEntityWithDot(id);
        for (Object element : elements) {
            // The check runs per element after the old children are gone, so an offending element
            // stops the loop with earlier elements already written; an element that is UniqueKey
            // but not XMLable fails at the cast instead.
            if (!(element instanceof UniqueKey)) {
                throw new IllegalArgumentException("Collection should be subtype of UniqueKey ");
            }
            // Each element goes under concatPrefix(id, element id), which write clears again
            // before saving, so elements with the same id keep only the last one.
            write(id, ((UniqueKey) element).getId(), (XMLable) element, ambiguous, xmlTag);
        }
    }

    private static void writeMap(String prefix, String key, Map map, Class keyType, boolean ambiguous, String xmlTag) {
        String id = PrefixHandler.concatPrefix(prefix, key);
        // LinkedHashMap keeps the map's iteration order in the snapshot; a null map throws before
        // any deletion.
        Map copy = new LinkedHashMap(map);
        removeXmlEntityWithDot(id);
        ValueWriter keyWriter = ValueWriter.get(keyType);
        for (Object o : copy.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // Values are cast to XMLable; a null value still clears its key's row and then writes
            // nothing.
            write(id, keyWriter.writeObject(entry.getKey()), (XMLable) entry.getValue(), ambiguous, xmlTag);
        }
    }

    private static byte[] toBytes(XMLable obj, String xmlTag) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // With a tag, for example Item, the bytes hold an Item element around whatever writeXML
        // emits; without one they hold writeXML's output alone.
        if (xmlTag != null) {
            writer.startTAG(xmlTag);
        }
        obj.writeXML(writer);
        if (xmlTag != null) {
            writer.end();
        }
        // Flushing and closing before toByteArray ensures buffered output has reached the byte
        // stream; reading earlier could return incomplete XML.
        writer.flush();
        writer.close();
        return out.toByteArray();
    }

    /**
     * 删掉 id 本身的 xml 值和类名
     */
    public static void remove(String id) {
        // Queued batch entries are dropped with the last flag false here and true in
        // removeXmlEntityWithDot, which works on a prefix; then the stored value and class-name
        // rows are deleted.
        ConfigWriteUtils.dropBatch("XmlEntity_Batch", id, false);
        ConfigWriteUtils.dropBatch("ClassHelper_Batch", id, false);
        DaoContext.getXmlEntityDao().delete(id);
        DaoContext.getClassHelperDao().delete(id);
    }

    /**
     * 删掉 prefix 之下（"prefix." 开头）的 xml 值和类名
     */
    public static void removeXmlEntityWithDot(String prefix) {
        // The trailing dot confines the match to children, so a property ns.list does not also
        // match a sibling such as ns.listB.
        String withDot = PrefixHandler.concatPrefixWithDotEnd(prefix);
        ConfigWriteUtils.dropBatch("XmlEntity_Batch", withDot, true);
        ConfigWriteUtils.dropBatch("ClassHelper_Batch", withDot, true);
        DaoContext.getXmlEntityDao().deletePrefix(withDot);
        DaoContext.getClassHelperDao().deletePrefix(withDot);
    }

    /**
     * 把 map 中 oldKey 的值移到 newKey 下
     */
    public static void changeKey(String nameSpace, String property, String oldKey, String newKey) {
        String prefix = PrefixHandler.concatPrefix(nameSpace, property);
        String from = PrefixHandler.concatPrefix(prefix, oldKey);
        // Both rows are read before remove, since remove deletes them; an old key with nothing
        // stored is simply cleared.
        XmlEntity entity = DaoContext.getXmlEntityDao().select(from);
        ClassHelper helper = DaoContext.getClassHelperDao().select(from);
        remove(from);
        if (entity != null) {
            // The bytes move unchanged, with no re-serialization, so the XML under the new key is
            // identical.
            DaoContext.getXmlEntityDao().saveOrUpdate(new XmlEntity(PrefixHandler.concatPrefix(prefix, newKey), entity.getValue()));
        }
        if (helper != null) {
            // A class name is re-saved only when one existed, so an explicit value stays without
            // one.
            ConfigWriteUtils.saveClassHelper(prefix, newKey, helper.getClassName());
        }
    }
}
