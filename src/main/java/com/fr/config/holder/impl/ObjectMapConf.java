/*
 * Holds a map-valued setting, either as a plain in-memory map when there is no namespace or
 * persisted under the namespace and property, with one stored entry per key. Writes go through
 * ConfigWriteUtils using the key's string form. Each namespaced read clears the shared field t and
 * refills it: first it migrates data from registered compatibility processors, then it reads from
 * cached data or the store. When ordered is set, a companion collection holder records the key
 * order. Reads put entries back in that order and record keys with no stored value in missingKeys,
 * which indexOf and get(int) consult.
 */
package com.fr.config.holder.impl;

import com.fr.config.entity.ClassHelper;
import com.fr.config.holder.AbstractMapHolder;
import com.fr.config.holder.CompatibleProcessor;
import com.fr.config.holder.Conf;
import com.fr.config.holder.ResidentCacheEvent;
import com.fr.config.holder.ResidentCacheEventType;
import com.fr.config.holder.ResidentCacheListener;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.ConfigReadCacheUtils;
import com.fr.config.utils.ConfigReadUtils;
import com.fr.config.utils.ConfigWriteUtils;
import com.fr.config.utils.Configs;
import com.fr.config.utils.KeyReader;
import com.fr.config.utils.KeyWriter;
import com.fr.config.utils.PrefixHandler;
import com.fr.config.utils.ResidentCacheInterestKeys;
import com.fr.config.utils.ResidentCacheUtils;
import com.fr.config.utils.SynchronizedUnmodifiableMap;
import com.fr.config.utils.UniqueKey;
import com.fr.config.utils.ValueReader;
import com.fr.config.utils.ValueWriter;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.SetList;
import com.fr.stable.StableUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectMapConf<T extends Map> extends AbstractMapHolder<Map> {

    /**
     * Null until known; it is filled from the constructor, from the first key written by doSet or
     * put, or from the stored class helper via getKeyType.
     */
    private Class keyType;
    /**
     * Keys listed in the order collection that had no value on the last ordered read; each ordered
     * doGet clears and refills it.
     */
    private Set missingKeys = new HashSet();

    public ObjectMapConf(String nameSpace, Map t, Class keyType, Class valueType) {
        this(nameSpace, t, keyType, valueType, false);
    }

    public ObjectMapConf(String nameSpace, Map t, Class keyType, Class valueType, boolean ordered) {
        super(nameSpace, t, valueType);
        this.keyType = keyType;
        this.ordered = ordered;
        if(ordered){
            // The order holder starts in memory; setNameSpace later moves it to the same namespace
            // as the map.
            orderList = new PrivateColConf<Collection>(SetList.setList(new ArrayList()),keyType);
        }
    }

    /**
     * @return the whole map, typed as the field declares it
     */
    @Override
    public T get() {
        // Unchecked cast of whatever doGet returned.
        return (T) super.get();
    }


    public ObjectMapConf(Map t, Class keyType, Class valueType, boolean ordered) {
        this(null, t, keyType, valueType, ordered);
    }

    public ObjectMapConf(Map t, Class keyType, Class valueType) {
        this(null, t, keyType, valueType);
    }

    @Override
    protected void doSet(Map t) {
        if (nameSpace != null) {
            // The key type is inferred from the first key only for a non-empty map, and it is
            // saved as a class helper so that later reads can recover it. An empty map with no key
            // type is written with keyType still null.
            if (keyType == null && t != null && t.size() > 0) {
                Iterator it = t.keySet().iterator();
                if (it.hasNext()) {
                    keyType = it.next().getClass();
                }
                ConfigWriteUtils.saveClassHelper(nameSpace, property, keyType.getName());
            }
            // Interface value types use the ambiguous writer; otherwise the explicit writer is
            // given classType.
            if (isInterfaceType) {
                ConfigWriteUtils.writeAmbiguousMapClassObject(nameSpace, property, t, keyType);
            } else {
                ConfigWriteUtils.writeExplicitMapClassObject(nameSpace, property, t, classType, keyType);
            }

            if(ordered){

                // The order list is replaced by the keys in the map's own iteration order, so a
                // HashMap argument yields hash order rather than insertion order.
                Collection tmp = new ArrayList();
                tmp.addAll(t.keySet());
                orderList.set(tmp);
            }
        } else {
            // Without a namespace the given map itself is held.
            this.t = t;
        }
    }

    @Override
    protected Map doGet() {
        // t is cleared before refilling so that keys removed from the store do not linger from an
        // earlier read.
        if (nameSpace != null) {
            ((Map) t).clear();
            // With no key type in memory or in the store, nothing was ever written with a key, so
            // the emptied map is returned.
            if (keyType == null && getKeyType() == null) {
                return (Map) t;
            }

            // Each processor reads its old property into a temporary map; if anything was found,
            // the converted map is written through doSet and the old entries are deleted. The list
            // is then cleared, so migration runs once per holder.
            if (processors != null && processors.size() > 0) {
                for (CompatibleProcessor processor : processors) {
                    Class old = processor.getOldClass();
                    Map obj = new HashMap();
                    if (Configs.isAmbiguousClass(old)) {
                        ConfigReadUtils.readAmbiguousMapClassObject(nameSpace, processor.getOldProperty(), obj, keyType);
                    } else {
                        ConfigReadUtils.readExplicitMapClassObject(nameSpace, processor.getOldProperty(), obj, classType, keyType);
                    }
                    if (obj.size() > 0) {
                        doSet((Map) processor.constructNewObject(obj));
                        ConfigWriteUtils.removeEnityWithDot(PrefixHandler.concatPrefix(nameSpace, processor.getOldProperty()));
                    }
                }
                processors.clear();
            }

            if (getData() != null) {
                // For interface value types classType is passed as null.
                ConfigReadCacheUtils.readMapFromCache(nameSpace, property, getData(), getClassInfo(), keyType,
                        isInterfaceType ? null : classType, (Map) t);
            } else if (isInterfaceType) {
                ConfigReadUtils.readAmbiguousMapClassObject(nameSpace, property, (Map) t, keyType);
            } else {
                ConfigReadUtils.readExplicitMapClassObject(nameSpace, property, (Map) t, classType, keyType);
            }


            if(ordered){
                // Example: the store holds a→1 and b→2, and the order is [b, a, c]. Then t
                // receives b and a in that sequence, and c goes into missingKeys and is logged.
                // Stored keys absent from the order list are dropped from t. The iteration order
                // of t follows the list only if t's own map class keeps insertion order.
                Collection cs = (Collection) orderList.get();
                Map tmp = new HashMap();
                tmp.putAll((Map)t);
                ((Map) t).clear();
                missingKeys.clear();
                for(Object k: cs){
                    Object o =  tmp.get(k);
                    if(o == null){
                        missingKeys.add(k);
                        FineLoggerFactory.getLogger().error("Cannot find key :" +k + " in Map, this may cause inconsistency!");
                    }else{
                        ((Map)t).put(k,o);
                    }
                }
            }
            // Callers receive a read-only wrapper over t tied to this holder, not t itself.
            return new SynchronizedUnmodifiableMap((Map) t, this);
        }
        return (Map) this.t;
    }

    @Override
    protected Map doGetCache() {
        // Returns a read-only view of t as last loaded, without rereading the store.
        return Collections.unmodifiableMap((Map)t);
    }

    public void put(Object key, Object value) {
        if (nameSpace != null) {
            // The key type is inferred and saved before the value check, so a put that is rejected
            // still records the key type.
            if (keyType == null) {
                keyType = key.getClass();
                ConfigWriteUtils.saveClassHelper(nameSpace, property, keyType.getName());
            }
            if (!(value instanceof UniqueKey)) {
                throw new IllegalArgumentException("put object should be a subtype of UniqueKey");
            }

            //检查写入的值,如果不合法,则抛出异常
            ValueWriter writer = KeyWriter.create(ValueWriter.get(keyType));
            String str = writer.writeObject(key);
            // The key's string form becomes a path segment under namespace.property, so a dot in
            // it is rejected.
            if (str.contains(".")) {
                throw new IllegalArgumentException("map key cannot contains .");
            }
            if (isInterfaceType) {

                ConfigWriteUtils.writeAmbiguousClassObject(
                        PrefixHandler.concatPrefix(nameSpace, property),
                        str,
                        value
                );
            } else {
                ConfigWriteUtils.writeExplicitClassObject(
                        PrefixHandler.concatPrefix(nameSpace, property),
                        str,
                        value,
                        classType
                );
            }

            if(ordered){
                // Order-list updates in put, remove and rename all synchronize on this holder.
                synchronized (this){
                    orderList.add( key);
                }
            }

            // Marks the cached copy stale so the next get rereads the store.
            invalidateCache();
        } else {
            ((Map) t).put(key, value);
        }
    }

    public void remove(Object key) {
        if (nameSpace != null) {
            // No key type means nothing was ever stored under this map, so there is nothing to
            // remove.
            if ((keyType == null && getKeyType() == null)) {
                return;
            }
            ValueWriter writer = KeyWriter.create(ValueWriter.get(keyType));
            String f = writer.writeObject(key);
            ConfigWriteUtils.removeEnityWithDot(PrefixHandler.concatPrefix(nameSpace, property, f));

            if(ordered){
                synchronized (this){
                    orderList.remove( key);
                }
            }
            invalidateCache();
        } else {
            ((Map) t).remove(key);
        }
    }

    public void rename(Object key, Object anotherKey) {
        if (nameSpace != null) {
            if ((keyType == null && getKeyType() == null)) {
                return;
            }
            // Both string forms are checked for dots before the stored entry is moved from f to e.
            ValueWriter writer = KeyWriter.create(ValueWriter.get(keyType));
            String f = writer.writeObject(key);
            String e = writer.writeObject(anotherKey);
            if (f.contains(".")) {
                throw new IllegalArgumentException("map key cannot contains .");
            }
            if (e.contains(".")) {
                throw new IllegalArgumentException("map key cannot contains .");
            }
            ConfigWriteUtils.changeMapKey(
                    PrefixHandler.concatPrefix(nameSpace, property), f, e
            );

            if(ordered){
                synchronized (this){

                    List sl = (List) orderList.get();
                    // If key is not in the order list, indexOf gives -1 and nl.set throws
                    // IndexOutOfBoundsException after the store has already been changed.
                    int in = sl.indexOf(key);
                    List nl = new ArrayList();
                    nl.addAll(sl);
                    nl.set(in,anotherKey);
                    orderList.set(nl);
                }
            }
            invalidateCache();
        } else {
            // In memory, a key that is absent moves as a null value under anotherKey.
            Object value = ((Map) t).get(key);
            ((Map) t).remove(key);
            ((Map) t).put(anotherKey, value);
        }
    }


    @Override
    public Object doGet(Object key) {
        // Reads a single entry straight from the store rather than from t.
        if ((keyType == null && getKeyType() == null)) {
            return null;
        }
        ValueWriter writer = KeyWriter.create(ValueWriter.get(keyType));
        String f = writer.writeObject(key);
        if (isInterfaceType) {
            return ConfigReadUtils.readAmbiguousClassObject(PrefixHandler.concatPrefix(nameSpace, property), f);
        } else {
            return ConfigReadUtils.readExplicitClassObject(PrefixHandler.concatPrefix(nameSpace, property), f, classType);
        }
    }

    @Override
    public void doClear() {
        ((Map) t).clear();
    }

    public  int indexOf(Object key){

        // Keys that were missing on the last ordered read report -1 even though they remain in the
        // order list.
        if(missingKeys.contains(key)){
            return -1;
        }
        return ((List)orderList.get()).indexOf(key);
    }

    public  Object get(int ind){
        if(!ordered) throw new UnsupportedOperationException();
        get();
        Object t = ((List)orderList.get()).get(ind);
        if(missingKeys.contains(t)) return null;
        return ((Map)this.t).get(t);
    }

    @Override
    public boolean doContainsKey(Object key) {
        if ((keyType == null && getKeyType() == null)) {
            return false;
        }
        ValueWriter writer = KeyWriter.create(ValueWriter.get(keyType));
        // The key is passed in its dot-terminated form, so key a does not match a stored key ab.
        return ConfigReadUtils.containsKey(
                PrefixHandler.concatPrefix(nameSpace, property),
                PrefixHandler.concatPrefixWithDotEnd(writer.writeObject(key))
        );
    }

    @Override
    public ObjectMapConf<T> setResident(boolean isResident) {
        super.setResident(isResident);
        return this;
    }

    @Override
    public ObjectMapConf<T> setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
        // For resident holders, this registers interest in namespace.property plus a listener that
        // patches t from cache events. ADD loads the entry through a holder for classType under
        // the map's prefix and stores it under the key converted back with keyType's reader.
        // REMOVE with * clears everything; otherwise it removes one key. Each call registers
        // another listener.
        if (this.nameSpace != null && isResident()) {
            ResidentCacheInterestKeys.addKey(PrefixHandler.concatPrefix(getNameSpace(), getProperty()));
            ResidentCacheUtils.registerListener(new ResidentCacheListener() {
                @Override
                public boolean interestIn(String key) {
                    return key.equals(PrefixHandler.concatPrefixWithDotEnd(getNameSpace(), getProperty()));
                }

                @Override
                public void on(ResidentCacheEvent evnet) {
                    ValueReader reader = KeyReader.create(ValueReader.get(keyType));
                    if (evnet.getType() == ResidentCacheEventType.ADD) {
                        Conf entry = Holders.obj(null, classType);
                        entry.setProperty(evnet.getKey());
                        entry.setNameSpace(PrefixHandler.concatPrefix(getNameSpace(), getProperty()));
                        Object tmp = entry.get();
                        if (tmp != null) {
                            ((Map) t).put(reader.covert(evnet.getKey()), tmp);
                        }
                    }

                    if (evnet.getType() == ResidentCacheEventType.REMOVE) {
                        if (evnet.getKey().equals("*")) {
                            ((Map) t).clear();
                        } else {
                            ((Map) t).remove(reader.covert(evnet.getKey()));
                        }
                    }
                }
            });
        }
        // Keeps the order list in the same namespace as the map.
        if(ordered) {
        	orderList.setNameSpace(nameSpace);
        }
        return this;
    }

    @Override
    public ObjectMapConf<T> register(CompatibleProcessor processor) {
        // The list is created lazily; the next namespaced doGet consumes the processors and then
        // clears the list.
        if (processors == null) {
            processors = new LinkedList<CompatibleProcessor>();
        }
        processors.add(processor);
        return this;
    }

    /**
     * Loads the key type from the stored class helper and caches it in keyType; an unknown class
     * name is rethrown as a RuntimeException.
     */
    private Class getKeyType() {
        ClassHelper helper = ConfigReadUtils.getClassHelper(nameSpace, property);
        if (helper == null) {
            return null;
        }
		try {
			keyType = StableUtils.classForName(helper.getClassName());
		} catch (ClassNotFoundException e) {
			 throw new RuntimeException(e);
		}
        return keyType;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ObjectMapConf clone = (ObjectMapConf) super.clone();
        // Entries are deep-copied through UniqueKey.clone into a new instance of t's own map
        // class. Null values are skipped, and any other value type aborts the clone.
        if (t != null) {
            Map newMap = (Map) Configs.newInstance(((Map) t).getClass());
            Set<Map.Entry> entrySet = ((Map) t).entrySet();
            for (Map.Entry entry : entrySet) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }

                if (entry.getValue() instanceof UniqueKey) {
                    UniqueKey uniqueKey = (UniqueKey) value;
                    newMap.put(entry.getKey(), uniqueKey.clone());
                } else {
                    throw new CloneNotSupportedException(value.getClass().getName() + " should implement UniqueKey");
                }
            }
            clone.t = newMap;
        }
        return clone;
    }


    /**
     * add and remove change one element of the stored collection and invalidate the cache, or
     * change the in-memory collection when there is no namespace.
     */
    private class PrivateColConf<T extends Collection> extends ColConf<Collection>{

        public PrivateColConf(String nameSpace, Collection t, Class valueType){
            super(nameSpace,t,valueType);
        }

        public PrivateColConf(Collection t, Class valueType){
            super(t,valueType);
        }

        @Override
        public void add(Object obj) {
            if (nameSpace != null) {
                ConfigWriteUtils.add2SimpleCollection(nameSpace, property, valueType, obj, false);
                invalidateCache();
            } else {
                ((Collection)t).add( obj);
            }
        }

        @Override
        public void remove(Object obj) {
            if (nameSpace != null) {
                ConfigWriteUtils.removeFromSimpleCollection(nameSpace, property, valueType, obj, false);
                invalidateCache();
            } else {
                ((Collection)t).remove( obj);
            }
        }

    }
}
