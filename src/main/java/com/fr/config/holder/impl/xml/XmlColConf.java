/*
 * Holds a collection of XMLable elements, either only in memory while the namespace is null or in
 * configuration storage under the namespace and property. doSet writes the whole collection
 * through the write utilities, choosing the ambiguous or explicit writer and the tagged or
 * untagged variant. doGet clears the held collection, runs any registered compatible processors
 * once to move data from old properties, then refills it from cached data or storage and returns a
 * read-only view. add, remove and clear change single stored entries keyed by each element's id
 * and invalidate the cache so the next read reloads.
 */
package com.fr.config.holder.impl.xml;

import com.fr.config.holder.CompatibleProcessor;
import com.fr.config.utils.Configs;
import com.fr.config.utils.PrefixHandler;
import com.fr.config.utils.UniqueKey;
import com.fr.config.utils.xml.XmlConfigReadCacheUtils;
import com.fr.config.utils.xml.XmlConfigReadUtils;
import com.fr.config.utils.xml.XmlConfigWriteUtils;
import com.fr.stable.xml.XMLable;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 存XMLable类型的集合
 */
public class XmlColConf<T extends Collection> extends AbstractXmlHolder<Collection> {
    /**
     * A null namespace keeps every operation in memory until setNameSpace supplies one.
     */
    public XmlColConf(String nameSpace, Collection collection, Class type) {
        super(nameSpace, collection, type);
    }

    public XmlColConf(Collection collection, Class type) {
        this(null, collection, type);
    }

    /**
     * Starts without a namespace; doSet picks the tag-writing variants when withTag is set.
     */
    public XmlColConf(Collection collection, Class type, String xmlTag) {
        super(null, collection, type, xmlTag);
    }

    @Override
    protected void doSet(Collection t) {
        // With a namespace the collection is only written to storage and t is left as is; t
        // catches up on the next doGet.
        if (nameSpace != null) {
            // Interface-typed holders use the writers that take no class, while concrete types
            // pass classType.
            if (isInterfaceType) {
                if (withTag) {
                    XmlConfigWriteUtils.writeAmbiguousCollectionObjectWithTag(nameSpace, property, t, xmlTag);
                } else {
                    XmlConfigWriteUtils.writeAmbiguousCollectionObject(nameSpace, property, t);
                }
            } else {
                if (withTag) {
                    XmlConfigWriteUtils.writeExplicitCollectionObjectWithTag(nameSpace, property, t, classType, xmlTag);
                } else {
                    XmlConfigWriteUtils.writeExplicitCollectionObject(nameSpace, property, t, classType);
                }
            }
        } else {
            // Without a namespace the given collection replaces t by reference, so later changes
            // by the caller show through.
            this.t = t;
        }
    }

    @Override
    protected Collection doGet() {
        // Callers get a read-only view here, so changes must go through add, remove or clear.
        if (nameSpace != null) {
            //清空集合,第一次调用时集合可能有默认值
            t.clear();
            //先看兼容用的处理器
            if (processors != null && processors.size() > 0) {
                // Each processor reads its old property into a fresh list; a non-empty result is
                // converted, written to the current property and the old entries are deleted, and
                // a later processor with data overwrites what an earlier one wrote.
                for (CompatibleProcessor processor : processors) {
                    Class oldClass = processor.getOldClass();
                    List list = new LinkedList();
                    if (Configs.isAmbiguousClass(oldClass)) {
                        XmlConfigReadUtils.readAmbiguousCollectionXmlObject(nameSpace, processor.getOldProperty(), list);
                    } else {
                        XmlConfigReadUtils.readExplicitCollectionXmlObject(nameSpace, processor.getOldProperty(), list, oldClass);
                    }

                    if (list.size() > 0) {
                        doSet((Collection) processor.constructNewObject(list));
                        XmlConfigWriteUtils.removeXmlEntityWithDot(PrefixHandler.concatPrefix(nameSpace, processor.getOldProperty()));
                    }
                }
                // Clearing the processors means the migration runs only on the first doGet after
                // they are registered.
                processors.clear();
            }

            // Cached data is used when present; otherwise the elements are read from storage
            // straight into t.
            if (getData() != null) {
                XmlConfigReadCacheUtils.readColObject(nameSpace, property, getData(), getClassInfo(), classType, t);
            } else if (isInterfaceType) {
                XmlConfigReadUtils.readAmbiguousCollectionXmlObject(nameSpace, property, t);
            } else {
                XmlConfigReadUtils.readExplicitCollectionXmlObject(nameSpace, property, t, classType);
            }

            // t must be a List or a Set, since anything that is not a List is cast to Set.
            if (t instanceof List) {
                return Collections.unmodifiableList((List) t);
            }
            return Collections.unmodifiableSet((Set) t);
        } else {
            // In memory mode the held collection itself is returned and stays mutable.
            return t;
        }
    }

    /**
     * Returns a view of t as last loaded, without reading storage; the same List-or-Set rule
     * applies.
     */
    @Override
    protected Collection doGetCache() {
        if (t instanceof List) {
            return Collections.unmodifiableList((List) t);
        }
        return Collections.unmodifiableSet((Set) t);
    }

    /**
     * With a namespace the element must be both XMLable and UniqueKey, because its id is the key
     * it is stored under inside the namespace and property prefix; in memory mode neither check is
     * made.
     */
    public void add(Object object) {
        if (nameSpace != null) {
            if(!(object instanceof XMLable)) {
                throw new IllegalArgumentException("Collection object should be subtype of Xmlable");
            }
            if (!(object instanceof UniqueKey)) {
                throw new IllegalArgumentException("Collection object should be subtype of UniqueKey ");
            }
            if (isInterfaceType) {
                XmlConfigWriteUtils.writeAmbiguousXmlObject(PrefixHandler.concatPrefix(nameSpace, property), ((UniqueKey) object).getId(), (XMLable) object);
            } else {
                XmlConfigWriteUtils.writeExplicitXmlObject(PrefixHandler.concatPrefix(nameSpace, property), ((UniqueKey) object).getId(), (XMLable) object, classType);
            }
            invalidateCache();
        } else {
            t.add(object);
        }
    }

    public void remove(Object object) {
        if (nameSpace != null) {
            if(!(object instanceof XMLable)) {
                throw new IllegalArgumentException("Collection object should be subtype of Xmlable");
            }
            if (!(object instanceof UniqueKey)) {
                throw new IllegalArgumentException("Collection object should be subtype of UniqueKey ");
            }
            // Only the element's id matters here, so any object with the same id removes the
            // stored entry.
            XmlConfigWriteUtils.remove(PrefixHandler.concatPrefix(nameSpace, property, ((UniqueKey) object).getId()));
            invalidateCache();
        } else {
            t.remove(object);
        }
    }

    public void clear() {
        if (nameSpace != null) {
            // Stored entries under the namespace and property prefix are deleted; t itself is
            // emptied only when doGet next reloads.
            XmlConfigWriteUtils.removeXmlEntityWithDot(PrefixHandler.concatPrefix(nameSpace, property));
            invalidateCache();
        } else {
            t.clear();
        }
    }

    @Override
    public XmlColConf<T> register(CompatibleProcessor processor) {
        // The processor list is created lazily, and the holder returns itself so calls can be
        // chained.
        if (this.processors == null) {
            this.processors = new LinkedList<CompatibleProcessor>();
        }
        this.processors.add(processor);
        return this;
    }

    @Override
    public XmlColConf<T> setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
        return this;
    }

    /**
     * Deep copy: a new collection of the same runtime class gets a clone of each element, null
     * elements are dropped, and each element must be XMLable or the cast fails.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        XmlColConf<T> clone = (XmlColConf)super.clone();
        if( t != null ) {
            Collection collection = (Collection) Configs.newInstance(t.getClass());
            for(Object val : t){
                if( val == null ){
                    continue;
                }
                collection.add(((XMLable)val).clone());
            }
            clone.t = collection;
        }
        return clone;
    }

}
