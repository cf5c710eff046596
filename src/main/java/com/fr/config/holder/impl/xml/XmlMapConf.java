/*
 * Holds a map with simple-typed keys and XMLable values, either in memory while the namespace is
 * null or in configuration storage under the namespace and property. Keys are turned into strings
 * with a ValueWriter for the key type, and each value is stored under the namespace and property
 * prefix with that string as its key. The key type comes from the constructor, from the first key
 * seen by doSet or put (then saved as a class helper), or from a saved class helper loaded by
 * getKeyType. doGet clears the held map, moves data from old properties through registered
 * processors once, reloads and returns a read-only view; per-key operations read or write storage
 * directly and invalidate the cache.
 */
package com.fr.config.holder.impl.xml;

import com.fr.config.entity.ClassHelper;
import com.fr.config.holder.AbstractMapHolder;
import com.fr.config.holder.CompatibleProcessor;
import com.fr.config.utils.ConfigReadUtils;
import com.fr.config.utils.ConfigWriteUtils;
import com.fr.config.utils.Configs;
import com.fr.config.utils.PrefixHandler;
import com.fr.config.utils.ValueWriter;
import com.fr.config.utils.xml.XmlConfigReadCacheUtils;
import com.fr.config.utils.xml.XmlConfigReadUtils;
import com.fr.config.utils.xml.XmlConfigWriteUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLable;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * 存基本类型与XMLable类型键值对的Map
 */
@SuppressWarnings("unchecked")
public class XmlMapConf<T extends Map> extends AbstractMapHolder<Map> {

    /**
     * Key class used to pick the ValueWriter; it stays null until given, inferred from a key, or
     * loaded from the stored class helper.
     */
    private Class keyType;

    /**
     * Set only by the tagged constructor; doSet then uses the tag-writing variants.
     */
    private boolean withTag;
    private String xmlTag;

    public XmlMapConf(String nameSpace, Map map, Class keyType, Class valueType) {
        super(nameSpace, map, valueType);
        this.keyType = keyType;

    }

    public XmlMapConf(Map map, Class keyType, Class valueType) {
        this(null, map, keyType, valueType);
    }

    public XmlMapConf(Map map, Class keyType, Class valueType, String xmlTag) {
        super(null, map, valueType);
        this.keyType = keyType;
        this.withTag = true;
        this.xmlTag = xmlTag;
    }


    @Override
    protected void doSet(Map t) {
        if (nameSpace != null) {
            // With no known key type, the class of the first key the map's iterator yields is
            // taken and its name saved, so later reads can restore it; an empty map saves nothing
            // and the writers get a null key type.
            if (keyType == null && t instanceof Map && !t.isEmpty()) {
                keyType = t.keySet().iterator().hasNext() ? t.keySet().iterator().next().getClass() : null;
                ConfigWriteUtils.saveClassHelper(nameSpace, property, keyType.getName());
            }
            if (isInterfaceType) {
                if (withTag) {
                    XmlConfigWriteUtils.writeAmbiguousMapXmlObjectWithTag(nameSpace, property, t, keyType, xmlTag);
                } else {
                    XmlConfigWriteUtils.writeAmbiguousMapXmlObject(nameSpace, property, t, keyType);
                }

            } else {
                if (withTag) {
                    XmlConfigWriteUtils.writeExplicitMapXmlObjectWithTag(nameSpace, property, t, classType, keyType, xmlTag);
                } else {
                    XmlConfigWriteUtils.writeExplicitMapXmlObject(nameSpace, property, t, classType, keyType);
                }

            }
        } else {
            this.t = t;
        }
    }

    @Override
    protected Map doGet() {
        // t is emptied before reloading; if no key type is known in the field or in storage, this
        // empty, mutable map is returned instead of a read-only view.
        if (nameSpace != null) {
            t.clear();
            // getKeyType runs only when the field is null, and it fills the field as a side
            // effect, so the code below can use keyType.
            if (keyType == null && getKeyType() == null) {
                return t;
            }
            if (processors != null && processors.size() > 0) {
                // Each processor reads its old property into a fresh HashMap; a non-empty result
                // is converted, written to the current property and the old entries are deleted,
                // and a later processor with data overwrites an earlier one.
                for (CompatibleProcessor processor : processors) {
                    Class oldClass = processor.getOldClass();
                    Map map = new HashMap();
                    if (Configs.isAmbiguousClass(oldClass)) {
                        XmlConfigReadUtils.readAmbiguousMapXmlObject(nameSpace, processor.getOldProperty(), map, keyType);
                    } else {
                        XmlConfigReadUtils.readExplicitMapXmlObject(nameSpace, processor.getOldProperty(), map, oldClass, keyType);
                    }
                    if (map.size() > 0) {
                        doSet((Map) processor.constructNewObject(map));
                        XmlConfigWriteUtils.removeXmlEntityWithDot(PrefixHandler.concatPrefix(nameSpace, processor.getOldProperty()));
                    }
                }
                // Clearing the processors makes the migration run only on the first doGet after
                // registration.
                processors.clear();
            }
            // Cached data is used when present; otherwise the entries are read from storage
            // straight into t.
            if (getData() != null) {
                XmlConfigReadCacheUtils.readMapObject(nameSpace, property, getData(), getClassInfo(), keyType, classType, t);
            } else if (isInterfaceType) {
                XmlConfigReadUtils.readAmbiguousMapXmlObject(nameSpace, property, t, keyType);
            } else {
                XmlConfigReadUtils.readExplicitMapXmlObject(nameSpace, property, t, classType, keyType);
            }
            return Collections.unmodifiableMap(t);
        } else {
            return t;
        }
    }

    /**
     * Returns a view of t as last loaded, without reading storage.
     */
    @Override
    protected Map doGetCache() {
        return Collections.unmodifiableMap(t);
    }

    /**
     * The first put with no known key type fixes the type from this key's class and saves it; that
     * happens before the value check, so a put rejected for a non-XMLable value still records the
     * key type.
     */
    public void put(Object key, Object t) {
        if (nameSpace != null) {
            if (keyType == null) {
                keyType = key.getClass();
                ConfigWriteUtils.saveClassHelper(nameSpace, property, keyType.getName());
            }
            if (!(t instanceof XMLable)) {
                throw new IllegalArgumentException("put object should be a subtype of XMLable");
            }
            // All later keys are written with the ValueWriter of the fixed key type.
            String keyStr = ValueWriter.get(keyType).writeObject(key);
            if (isInterfaceType) {
                XmlConfigWriteUtils.writeAmbiguousXmlObject(PrefixHandler.concatPrefix(nameSpace, property), keyStr, (XMLable) t);
            } else {
                XmlConfigWriteUtils.writeExplicitXmlObject(PrefixHandler.concatPrefix(nameSpace, property), keyStr, (XMLable) t, classType);
            }
            invalidateCache();
        } else {
            // In memory mode no type checks are made.
            this.t.put(key, t);
        }

    }

    public void remove(Object key) {
        if (nameSpace != null) {
            // With no known key type nothing can be stored, so there is nothing to remove.
            if (keyType == null && getKeyType() == null) {
                return;
            }
            String keyStr = ValueWriter.get(keyType).writeObject(key);
            XmlConfigWriteUtils.remove(PrefixHandler.concatPrefix(nameSpace, property, keyStr));
            invalidateCache();
        } else {
            this.t.remove(key);
        }
    }

    /**
     * A key whose string form contains a dot is rejected, so renaming to a key such as "a.b"
     * throws before storage is touched.
     */
    public void rename(Object oldKey, Object newKey) {
        if (nameSpace != null) {
            if (keyType == null && getKeyType() == null) {
                return;
            }
            ValueWriter valueWriter = ValueWriter.get(keyType);
            String oldKeyStr = valueWriter.writeObject(oldKey);
            String newKeyStr = valueWriter.writeObject(newKey);
            if (newKeyStr.contains(".")) {
                throw new IllegalArgumentException("map key " + newKeyStr + " cannot contains " + ".");
            }
            if (oldKeyStr.contains(".")) {
                throw new IllegalArgumentException("map key " + oldKeyStr + " cannot contains " + ".");
            }
            XmlConfigWriteUtils.changeKey(nameSpace, property, oldKeyStr, newKeyStr);
            invalidateCache();
        } else {
            // In memory mode a key mapped to null, or a missing key, is removed and not put back
            // under the new key.
            Object obj = this.t.get(oldKey);
            this.t.remove(oldKey);
            if (obj == null) {
                return;
            }
            this.t.put(newKey, obj);
        }
    }

    /**
     * Reads one value straight from storage without the cache; null when no key type is known.
     */
    @Override
    protected Object doGet(Object key) {
        if (keyType == null && getKeyType() == null) {
            return null;
        }
        String keyStr = ValueWriter.get(keyType).writeObject(key);
        if (isInterfaceType) {
            return XmlConfigReadUtils.readAmbiguousXmlObject(PrefixHandler.concatPrefix(nameSpace, property), keyStr);
        }
        return XmlConfigReadUtils.readExplicitXmlObject(PrefixHandler.concatPrefix(nameSpace, property), keyStr, classType);
    }

    @Override
    public void clear() {
        if (nameSpace != null) {
            XmlConfigWriteUtils.removeXmlEntityWithDot(PrefixHandler.concatPrefix(nameSpace, property));
            invalidateCache();
        } else {
            this.t.clear();
        }
    }

    /**
     * True only when an entity exists under the prefix with this key's string form.
     */
    @Override
    protected boolean doContainsKey(Object key) {
        if (keyType == null && getKeyType() == null) {
            return false;
        }
        ValueWriter valueWriter = ValueWriter.get(keyType);
        return ConfigReadUtils.getEntity(PrefixHandler.concatPrefix(nameSpace, property), valueWriter.writeObject(key)) != null;
    }

    @Override
    public XmlMapConf<T> setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
        return this;
    }

    @Override
    public XmlMapConf<T> register(CompatibleProcessor processor) {
        if (this.processors == null) {
            this.processors = new LinkedList<CompatibleProcessor>();
        }
        this.processors.add(processor);
        return this;
    }

    /**
     * Loads the key class named in the stored class helper and keeps it in keyType; returns null
     * when no helper is saved and wraps a ClassNotFoundException in a RuntimeException.
     */
    private Class getKeyType() {
        ClassHelper classHelper = ConfigReadUtils.getClassHelper(nameSpace, property);
        if (classHelper == null) {
            return null;
        }
        try {
            this.keyType = StableUtils.classForName(classHelper.getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        return this.keyType;

    }

    /**
     * Deep copy: a new map of the same runtime class gets a clone of each value while keys are
     * shared; entries with null values are dropped, and values must be XMLable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        XmlMapConf<T> clone = (XmlMapConf <T>)super.clone();
        if( t != null ) {
            Map map = (Map) Configs.newInstance(t.getClass());
            for(Map.Entry entry : (Set<Map.Entry>)t.entrySet()){
                if( entry.getValue() == null ){
                    continue;
                }
                map.put(entry.getKey(), ((XMLable)entry.getValue()).clone());
            }
            clone.t = map;
        }
        return clone;
    }


}
