/*
 * Holds a map of simple keys and values, with keyType and classType as their classes. Without a
 * namespace, calls work on the in-memory map `t`. With a namespace, put, remove and clear change
 * single entries under the prefix nameSpace.property, using the ValueWriter for keyType to turn
 * each key into a string, and then invalidate the cache. Whole-map reads go through doGet, which
 * migrates old properties through the registered processors, clears `t` and refills it. get(key)
 * and containsKey look up one stored entry directly when SyncUtils.getStatus() is true; otherwise
 * they load the whole map.
 */
package com.fr.config.holder.impl;

import com.fr.config.entity.Entity;
import com.fr.config.holder.AbstractMapHolder;
import com.fr.config.holder.CompatibleProcessor;
import com.fr.config.utils.ConfigReadCacheUtils;
import com.fr.config.utils.ConfigReadUtils;
import com.fr.config.utils.ConfigWriteUtils;
import com.fr.config.utils.PrefixHandler;
import com.fr.config.utils.SyncUtils;
import com.fr.config.utils.SynchronizedUnmodifiableMap;
import com.fr.config.utils.ValueReader;
import com.fr.config.utils.ValueWriter;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MapConf<T extends Map> extends AbstractMapHolder<Map> {
    /**
     * Key class used to turn keys into the strings that name stored entries.
     */
    private Class keyType;

    public MapConf(Map objMap, Class keyType, Class valueType) {
        this(null, objMap, keyType, valueType);
    }

    public MapConf(String nameSpace, Map objMap, Class keyType, Class valueType) {
        super(nameSpace, objMap, valueType);
        if (objMap == null) {
            throw new IllegalArgumentException("objMap cannot be null");
        }
        this.keyType = keyType;
        this.classType = valueType;
    }

    /**
     * @return the whole map, typed as the field declares it
     */
    @Override
    public T get() {
        return (T) super.get();
    }

    @Override
    protected void doSet(Map t) {
        if (nameSpace != null) {
            ConfigWriteUtils.writePrimitiveMap(nameSpace, property, t, keyType, classType);
        } else {
            this.t = t;
        }
    }

    @Override
    protected Map doGet() {
        // `t` is cleared before each reload, so keys deleted from the store do not linger in
        // memory. A snapshot read returns a plain unmodifiable view, while a store read returns
        // the synchronized wrapper.
        if (nameSpace != null) {
            if (processors != null && processors.size() > 0) {
                for (CompatibleProcessor processor : processors) {
                    Map result = new HashMap();
                    ConfigReadUtils.readPrimitiveMap(nameSpace, processor.getOldProperty(), result, keyType, processor.getOldClass());
                    if (result.size() > 0) {
                        doSet((Map) processor.constructNewObject(result));
                        // Old entries are deleted by prefix, which covers every key stored under
                        // the old property.
                        ConfigWriteUtils.removeEnityWithDot(PrefixHandler.concatPrefix(nameSpace, processor.getOldProperty()));
                    }
                }
                processors.clear();
            }
            ((Map) t).clear();
            if (getData() != null) {
                ConfigReadCacheUtils.readSimpleMapFromCache(nameSpace, property, this.getData(), keyType, classType, (Map) t);
                return Collections.unmodifiableMap((Map) t);
            } else {
                ConfigReadUtils.readPrimitiveMap(nameSpace, property, (Map) t, keyType, classType);
                return new SynchronizedUnmodifiableMap((Map) t, this);
            }
        } else {
            return (Map) t;
        }

    }

    /**
     * Both the key and the value are turned into strings by the writer for their class. The pair
     * is saved as one entity under nameSpace.property, with the key string as the entity key.
     */
    public void put(Object key, Object value) {
        if (nameSpace != null) {
            ValueWriter writer = ValueWriter.get(keyType);
            ValueWriter valueWriter = ValueWriter.get(classType);
            String strKey = writer.writeObject(key);
            String strValue = valueWriter.writeObject(value);
            ConfigWriteUtils.saveEntity(PrefixHandler.concatPrefix(nameSpace, property), strKey, strValue);
            invalidateCache();
        } else {
            ((Map) t).put(key, value);
        }
    }

    @Override
    public Object get(Object key) {
        if (nameSpace != null) {
            // When the sync status is on, only the one stored entry is fetched, instead of loading
            // the whole map.
            if (SyncUtils.getStatus()) {
                return this.doGet(key);
            } else {
                return get().get(key);
            }
        } else {
            return get().get(key);
        }

    }

    @Override
    protected Map doGetCache() {
        return Collections.unmodifiableMap((Map) t);
    }

    public void remove(Object key) {
        if (nameSpace != null) {
            ValueWriter writer = ValueWriter.get(keyType);
            String strKey = writer.writeObject(key);
            // The key string is appended to the prefix, so only that one entry is removed.
            ConfigWriteUtils.removeExplicit(PrefixHandler.concatPrefix(nameSpace, property, strKey));
            invalidateCache();
        } else {
            ((Map) t).remove(key);
        }
    }

    @Override
    public void clear() {
        if (nameSpace != null) {
            // Every entry under nameSpace.property is removed by prefix.
            ConfigWriteUtils.removeEnityWithDot(PrefixHandler.concatPrefix(nameSpace, property));
            invalidateCache();
        } else {
            ((Map) t).clear();
        }
    }

    @Override
    public boolean containsKey(Object key) {
        if (nameSpace != null) {
            if (SyncUtils.getStatus()) {
                return this.doContainsKey(key);
            } else {
                return get().containsKey(key);
            }
        } else {
            return get().containsKey(key);
        }
    }

    @Override
    public MapConf<T> register(CompatibleProcessor processor) {
        // The processor list is created on first registration; returning `this` allows chained
        // calls.
        if (this.processors == null) {
            this.processors = new LinkedList();
        }
        this.processors.add(processor);
        return this;
    }

    @Override
    public MapConf<T> setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
        return this;
    }

    /**
     * The clone gets its own copy of the map, so in-memory puts on it do not touch the original.
     * The values themselves are still shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MapConf clone = (MapConf) super.clone();
        //浅克隆即可,map中值如果有需求，应该实现UniqKey接口
        clone.t = copyMap((Map) this.t);
        return clone;
    }

    /**
     * Uses the same map class through its no-arg constructor to keep the map's kind. If that
     * throws for any reason, such as no accessible constructor, it falls back to a HashMap with
     * the same entries.
     */
    private static Map copyMap(Map map) {
        try {
            Map copy = map.getClass().newInstance();
            copy.putAll(map);
            return copy;
        } catch (Exception e) {
            return new HashMap(map);
        }
    }

    /**
     * Returns null when no entity exists for the key; otherwise the stored string is converted
     * with the ValueReader for classType.
     */
    @Override
    protected Object doGet(Object key) {
        ValueWriter writer = ValueWriter.get(keyType);
        String strKey = writer.writeObject(key);
        Entity entity = ConfigReadUtils.getEntity(PrefixHandler.concatPrefix(nameSpace, property), strKey);
        if (entity == null) {
            return null;
        } else {
            String strValue = entity.getValue();
            ValueReader reader = ValueReader.get(classType);
            return reader.covert(strValue);
        }
    }

    /**
     * Only checks whether an entity exists; the value is never converted.
     */
    @Override
    protected boolean doContainsKey(Object key) {
        ValueWriter writer = ValueWriter.get(keyType);
        String strKey = writer.writeObject(key);
        return ConfigReadUtils.getEntity(PrefixHandler.concatPrefix(nameSpace, property), strKey) != null;
    }
}
