/*
 * Holds the rows read for one prefix in two HashMaps keyed by full id: strings for Entity rows and
 * bytes for XmlEntity rows. distinctMap and distinctCollection split them into per-child DataMaps.
 * Because the source maps are HashMaps, the group order follows hash order, not the order the rows
 * were added.
 */
package com.fr.config.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 一个前缀下的 Entity 和 XmlEntity 的值，按 id 存放
 */
public class DataMap {

    private final Map<String, String> entities = new HashMap<String, String>();
    private final Map<String, byte[]> xmlEntities = new HashMap<String, byte[]>();

    public void addEnitity(String id, String value) {
        // A repeated id replaces the earlier value.
        entities.put(id, value);
    }

    public void addXmlEntity(String id, byte[] value) {
        // The array is stored by reference, so later changes to it show through here.
        xmlEntities.put(id, value);
    }

    public String getEntity(String id) {
        return entities.get(id);
    }

    public byte[] getXmlEntity(String id) {
        return xmlEntities.get(id);
    }

    public Set<Map.Entry<String, String>> entrySet() {
        // Returns the live entry view, so changes made through it change this map.
        return entities.entrySet();
    }

    public Set<Map.Entry<String, byte[]>> entryXmlSet() {
        return xmlEntities.entrySet();
    }

    /**
     * 按 prefix 之后到下一个 "." 之间的键分组，值为该键下的数据
     */
    public Map<String, DataMap> distinctMap(String prefix) {
        // Rows for which ConfigReadUtils.getKey gives null are left out. Each group keeps the full
        // ids of its rows.
        Map<String, DataMap> result = new LinkedHashMap<String, DataMap>();
        for (Map.Entry<String, String> entry : entities.entrySet()) {
            String key = ConfigReadUtils.getKey(entry.getKey(), prefix);
            if (key != null) {
                group(result, key).addEnitity(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, byte[]> entry : xmlEntities.entrySet()) {
            String key = ConfigReadUtils.getKey(entry.getKey(), prefix);
            if (key != null) {
                group(result, key).addXmlEntity(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * 按 prefix 之后 8 位的集合元素键分组
     */
    public Map<String, DataMap> distinctCollection(String prefix) {
        Map<String, DataMap> result = new LinkedHashMap<String, DataMap>();
        // The group key is the ID_LENGTH characters right after prefix, and an id must run past
        // them. Example: prefix "ns.l." and id "ns.l.ab12cd34.name" give key "ab12cd34";
        // "ns.l.ab12cd34" alone is skipped.
        int start = prefix.length();
        for (Map.Entry<String, String> entry : entities.entrySet()) {
            String id = entry.getKey();
            if (id.startsWith(prefix) && id.length() > start + UniqueKey.ID_LENGTH) {
                group(result, id.substring(start, start + UniqueKey.ID_LENGTH)).addEnitity(id, entry.getValue());
            }
        }
        for (Map.Entry<String, byte[]> entry : xmlEntities.entrySet()) {
            String id = entry.getKey();
            if (id.startsWith(prefix) && id.length() > start + UniqueKey.ID_LENGTH) {
                group(result, id.substring(start, start + UniqueKey.ID_LENGTH)).addXmlEntity(id, entry.getValue());
            }
        }
        return result;
    }

    private static DataMap group(Map<String, DataMap> result, String key) {
        // Creates a group the first time its key is seen.
        DataMap map = result.get(key);
        if (map == null) {
            map = new DataMap();
            result.put(key, map);
        }
        return map;
    }
}
