/*
 * Holds a collection of UniqueKey objects, each stored as its own entry under nameSpace.property,
 * named by getId(). add and remove change one entry and invalidate the cache. doSet writes the
 * whole collection in either the ambiguous or the explicit class form. doGet clears `t`, runs
 * pending migrations, reloads `t` from the snapshot or the store, and returns the getCache view.
 * An optional ordered mode keeps the ids in a separate string holder, orderList, which follows
 * this holder's namespace and is used to put the loaded items back in the saved order.
 */
package com.fr.config.holder.impl;

import com.fr.config.holder.AbstractMultiValueHolder;
import com.fr.config.holder.CompatibleProcessor;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.ConfigReadCacheUtils;
import com.fr.config.utils.ConfigReadUtils;
import com.fr.config.utils.ConfigWriteUtils;
import com.fr.config.utils.Configs;
import com.fr.config.utils.PrefixHandler;
import com.fr.config.utils.SynchronizedUnmodifiableList;
import com.fr.config.utils.SynchronizedUnmodifiableSet;
import com.fr.config.utils.UniqueKey;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ObjectColConf<T extends Collection> extends AbstractMultiValueHolder<Collection> {

    public ObjectColConf(Collection t, Class classType) {
        this(null, t, classType);
    }

    public ObjectColConf(String nameSpace, Collection t, Class classType) {
        super(nameSpace, t, classType);
    }

    /**
     * Order is kept as a list of ids, so a Set is rejected here. orderList starts in memory and
     * gets its namespace later from setNameSpace.
     */
    public ObjectColConf(Collection t, Class classType, boolean keepOrdered) {
        this(t, classType);
        if (keepOrdered) {
            if (t instanceof Set) {
                throw new IllegalArgumentException("can not guarantee the access order of set");
            }
            this.ordered = true;
            this.orderList = Holders.collection(new ArrayList(), String.class);
        }
    }

    @Override
    protected void doSet(Collection t) {
        if (nameSpace != null) {
            if (isInterfaceType) {
                ConfigWriteUtils.writeAmbiguousCollectionClassObject(nameSpace, property, t);
            } else {
                ConfigWriteUtils.writeExplicitCollectionClassObject(nameSpace, property, t, classType);
            }
            // The id order is rebuilt from the collection's iteration order. Elements that are not
            // UniqueKey are left out of it, and the whole list replaces the stored one.
            if (ordered) {
                if (t == null) {
                    throw new IllegalArgumentException("collection cannot be null");
                }
                List<String> list = new ArrayList<String>();
                Iterator iter = t.iterator();
                Object o;
                while (iter.hasNext()) {
                    o = iter.next();
                    if (o instanceof UniqueKey) {
                        list.add(((UniqueKey) o).getId());
                    }
                }
                orderList.set(list);
            }
        } else {
            this.t = t;
        }
    }

    @Override
    protected Collection doGet() {
        if (nameSpace != null) {
            ((Collection) t).clear();
            if (processors != null && processors.size() > 0) {
                for (CompatibleProcessor processor : processors) {
                    Class oldClazz = processor.getOldClass();
                    List results = new LinkedList();
                    if (Configs.isAmbiguousClass(oldClazz)) {
                        ConfigReadUtils.readAmbiguousCollectionClassObject(nameSpace, processor.getOldProperty(), results);
                    } else {
                        ConfigReadUtils.readExplicitCollectionClassObject(nameSpace, processor.getOldProperty(), results, oldClazz);
                    }
                    if (results.size() > 0) {
                        doSet((Collection) processor.constructNewObject(results));
                        ConfigWriteUtils.removeEnityWithDot(PrefixHandler.concatPrefix(nameSpace, processor.getOldProperty()));
                    }
                }
                processors.clear();
            }
            if (getData() != null) {
                ConfigReadCacheUtils.readCollectionFromCache(nameSpace, property, this.getData(), this.getClassInfo(), classType, (Collection) t);
            } else {
                if (isInterfaceType) {
                    ConfigReadUtils.readAmbiguousCollectionClassObject(nameSpace, property, (Collection) t);
                } else {
                    ConfigReadUtils.readExplicitCollectionClassObject(nameSpace, property, (Collection) t, classType);
                }
            }
            // Reordering: items are mapped by id, `t` is cleared and refilled in orderList order.
            // For example, loaded [b,a,c] with order [a,b] gives [a,b]: c is dropped and nothing
            // is logged for it. An id with no item is logged and skipped, and for duplicate ids
            // the last item loaded wins.
            if (ordered) {
                Collection<String> sequence = orderList.get();
                Map<String, UniqueKey> map = new HashMap<String, UniqueKey>();
                Iterator iter = ((Collection) t).iterator();
                Object o;
                while (iter.hasNext()) {
                    o = iter.next();
                    if (o instanceof UniqueKey) {
                        // This local `t` hides the field only inside this loop; the clear that
                        // follows acts on the field.
                        UniqueKey t = (UniqueKey) o;
                        map.put(t.getId(), t);
                    }
                }
                ((Collection) t).clear();
                Iterator<String> it = sequence.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = map.get(key);
                    if (value == null) {
                        FineLoggerFactory.getLogger().error("Cannot find key :" + key + " in Collection, this may cause inconsistency!");
                    } else {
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

    public void add(Object value) {
        // Elements that are not UniqueKey are rejected in both modes.
        if (value instanceof UniqueKey) {
            if (nameSpace != null) {
                if (isInterfaceType) {
                    // The item is stored under nameSpace.property with its id as the entry name.
                    ConfigWriteUtils.writeAmbiguousClassObject(PrefixHandler.concatPrefix(nameSpace, property), ((UniqueKey) value).getId(), value);
                } else {
                    ConfigWriteUtils.writeExplicitClassObject(PrefixHandler.concatPrefix(nameSpace, property), ((UniqueKey) value).getId(), value, classType);
                }
                if (ordered) {
                    // Locking makes the contains-then-add check a single step, so concurrent adds
                    // cannot record the same id twice.
                    synchronized (this) {
                        Collection<String> sequence = orderList.get();
                        String key = ((UniqueKey) value).getId();
                        if (!sequence.contains(key)) {
                            orderList.add(key);
                        }
                    }
                }
                this.invalidateCache();
            } else {
                ((Collection) t).add(value);
            }
        } else{
            throw new IllegalArgumentException("add object should be a subtype of UniqueKey");
        }

    }

    public void remove(Object value) {
        if (value instanceof UniqueKey) {
            if (nameSpace != null) {
                // Removes the item's entry, and anything stored under it, by id.
                ConfigWriteUtils.removeEnityWithDot(PrefixHandler.concatPrefix(nameSpace, property, ((UniqueKey) value).getId()));
                if (ordered) {
                    synchronized (this) {
                        orderList.remove(((UniqueKey) value).getId());
                    }
                }
                this.invalidateCache();
            } else {

                ((Collection) t).remove(value);
            }
        } else {
            throw new IllegalArgumentException("put object should be a subtype of UniqueKey");
        }
    }


    /**
     * Empties only the in-memory `t`; nothing is written to the store.
     */
    @Override
    public void doClear() {
        ((Collection) t).clear();
    }

    @Override
    public ObjectColConf<T> register(CompatibleProcessor processor) {
        if (this.processors == null) {
            this.processors = new LinkedList();
        }
        this.processors.add(processor);
        return this;
    }

    @Override
    public ObjectColConf<T> setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
        // The order list shares the holder's namespace, so its ids are stored and read next to the
        // items.
        if (ordered) {
            orderList.setNameSpace(nameSpace);
        }
        return this;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone gets a new collection of the same class, filled with a clone of each element.
        // Null elements are skipped, and any element that is not a UniqueKey makes the whole clone
        // fail.
        ObjectColConf clone = (ObjectColConf) super.clone();
        if (t != null) {
            Collection u = (Collection) Configs.newInstance(t.getClass());
            Iterator iter = ((Collection) t).iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                if (key == null) {
                    continue;
                }
                if (key instanceof UniqueKey) {
                    u.add(((UniqueKey) key).clone());
                } else {
                    throw new CloneNotSupportedException(key.getClass().getName() + " should implement UniqueKey");
                }
            }
            clone.t = u;
        }
        return clone;
    }
}
