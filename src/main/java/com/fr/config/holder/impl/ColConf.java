/*
 * Holds a collection of simple values in one of two modes, chosen by whether a namespace is set.
 * Without a namespace every call works directly on the in-memory collection `t`. With a namespace,
 * add, remove and doSet write to the config store under nameSpace and property and then drop the
 * cache. doGet rebuilds `t` from either the snapshot returned by getData or the store, and returns
 * the view from getCache. CompatibleProcessors registered before the first read move values stored
 * under an old property to the current one, and are then discarded.
 */
package com.fr.config.holder.impl;

import com.fr.config.holder.CompatibleProcessor;
import com.fr.config.holder.Conf;
import com.fr.config.utils.ConfigReadCacheUtils;
import com.fr.config.utils.ConfigReadUtils;
import com.fr.config.utils.ConfigWriteUtils;
import com.fr.config.utils.PrefixHandler;
import com.fr.config.utils.SynchronizedUnmodifiableList;
import com.fr.config.utils.SynchronizedUnmodifiableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * `t` has to be a List or a Set, because doGetCache casts to one of the two.
 */
public class ColConf<T extends Collection> extends Conf<Collection> {

    /**
     * Element class handed to the read and write utilities so they can convert each stored value.
     */
    protected Class valueType;

    /**
     * With no namespace the holder stays in memory until setNameSpace gives it one.
     */
    public ColConf(Collection collection, Class valueType) {
        this(null, collection, valueType);
    }

    public ColConf(String nameSpace, Collection collection, Class valueType) {
        super(nameSpace, collection);
        // This check runs only after the super constructor has already received the collection.
        if (collection == null) {
            throw new IllegalArgumentException("collection cannot be null");
        }
        // A non-empty starting collection counts as a default, so invalidateExtraInfo keeps its
        // contents instead of clearing them.
        if (collection.size() > 0) {
            hasDefaultValue = true;
        }
        this.valueType = valueType;
    }

    /**
     * In persisted mode `t` is left unchanged, and invalidating the cache makes the next read
     * reload it from the store.
     */
    public void add(Object value) {
        if (nameSpace != null) {
            ConfigWriteUtils.add2SimpleCollection(nameSpace, property, valueType, value);
            invalidateCache();
        } else {
            ((Collection) t).add(value);
        }
    }

    public void remove(Object value) {
        if (nameSpace != null) {
            ConfigWriteUtils.removeFromSimpleCollection(nameSpace, property, valueType, value);
            invalidateCache();
        } else {
            ((Collection) t).remove(value);
        }
    }

    @Override
    protected void doSet(Collection t) {
        // Persisted mode writes the whole collection but does not replace `t`; doGet refills `t`
        // from the store later.
        if (nameSpace != null) {
            ConfigWriteUtils.writePrimitiveCollection(nameSpace, property, t, valueType);
        } else {
            this.t = t;
        }
    }

    @Override
    protected Collection doGet() {
        if (nameSpace != null) {
            // Migration: for each processor, values under the old property are read with the old
            // class, converted, written through doSet, and the old entry is deleted. The list is
            // cleared whether or not anything was found, so this runs once per registration.
            if (processors != null && processors.size() > 0) {
                for (CompatibleProcessor processor : processors) {
                    Class oldClazz = processor.getOldClass();
                    Collection list = new LinkedList();
                    ConfigReadUtils.readPrimitiveCollection(nameSpace, processor.getOldProperty(), list, oldClazz);
                    if (list.size() > 0) {
                        doSet((Collection) processor.constructNewObject(list));
                        ConfigWriteUtils.remove(PrefixHandler.concatPrefix(nameSpace, processor.getOldProperty()));
                    }
                }
                processors.clear();
            }
            Collection list = new ArrayList();
            Collection result = null;
            // When getData returns a snapshot, values are read from it; otherwise they are read
            // from the store.
            if (getData() != null) {
                result = ConfigReadCacheUtils.readPrimitiveCollectionFromCache(nameSpace, property, this.getData(), valueType, list);
            } else {
                result = ConfigReadUtils.readPrimitiveCollection(nameSpace, property, list, valueType);
            }
            // `t` is cleared and refilled only when the read returns a result, so a null result
            // leaves the current contents, such as the defaults, in place.
            if (result != null) {
                ((Collection) t).clear();
                if (list != null) {
                    Iterator iter = list.iterator();
                    Object value;
                    while (iter.hasNext()) {
                        value = iter.next();
                        ((Collection) t).add(value);
                    }
                }
            }
            return (Collection) getCache();
        } else {
            return (Collection) t;
        }


    }

    @Override
    protected Collection doGetCache() {
        if (t instanceof List) {
            return new SynchronizedUnmodifiableList((List) t, this);
        } else {
            return new SynchronizedUnmodifiableSet((Set) t, this);
        }
    }

    @Override
    public ColConf<T> setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
        return this;
    }

    /**
     * The copy is shallow: the clone and the original share the same `t`, so an in-memory add on
     * one shows up in the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ColConf clone = (ColConf) super.clone();
        //浅克隆即可
        clone.t = this.t;
        return clone;
    }

    @Override
    protected void invalidateExtraInfo() {
        // Without a default, invalidation empties `t` so values from an earlier read are not kept.
        if (nameSpace != null && !hasDefaultValue) {
            ((Collection) t).clear();
        }
    }
}
