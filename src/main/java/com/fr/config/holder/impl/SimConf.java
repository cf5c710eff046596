/*
 * Holds a single scalar setting, either in memory without a namespace or in the store. typeAware
 * is fixed at construction by whether the default is non-null, and it selects typed or
 * type-unaware writes. When a key exists and sync status is on, doSet records changed values in
 * the current transaction's check_key resource before writing. doGet runs compatibility migration
 * once, then reads from cached data or the store, keeping the previous t when nothing is found.
 */
package com.fr.config.holder.impl;

import com.fr.config.holder.CompatibleProcessor;
import com.fr.config.holder.CheckedKey;
import com.fr.config.holder.Conf;
import com.fr.config.utils.ConfigReadCacheUtils;
import com.fr.config.utils.ConfigReadUtils;
import com.fr.config.utils.ConfigWriteUtils;
import com.fr.config.utils.PrefixHandler;
import com.fr.config.utils.SyncUtils;
import com.fr.transaction.SyncManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SimConf<T> extends Conf<T> {

    /**
     * Value class, taken from the default or from the first non-null value set.
     */
    private  Class type;
    private  boolean typeAware;

    public SimConf(T t) {
        this(null, t);
    }

    public SimConf(String nameSpace, T t) {
        super(nameSpace, t);
        // A null default leaves the type to be learned from the first doSet.
        if(t == null){
            this.typeAware = false;
        }else{
            this.typeAware = true;
            this.type = t.getClass();
        }
    }

    @Override
    protected void doSet(T t) {
        if (nameSpace != null) {
            if(this.type == null &&  t != null){
                this.type = t.getClass();
            }
            if(getKey() != null && SyncUtils.getStatus()){
                // get() reads the currently stored value, so only real changes are recorded. The
                // resource map must exist; the assert only checks this when assertions are
                // enabled.
                if(!Objects.equals(t, get())){
                    Map<CheckedKey,Object> map  = (Map<CheckedKey,Object>)SyncManager.getResource("check_key");
                    assert map != null;
                    map.put(getKey(), t);
                }
            }
            // typeAware never changes after construction, so a holder built with null keeps using
            // unaware writes even after type is learned.
            if(typeAware){
                ConfigWriteUtils.writePrimitive(nameSpace, property, t);
            }else{
                ConfigWriteUtils.writeUnawarePrimitive(nameSpace,property,t);
            }
        } else {
            this.t = t;
        }
    }

    @Override
    protected T doGet() {
        if (nameSpace != null) {
            // Each old property found is converted, written under the current property, and
            // removed. processors is cleared first so this runs only once.
            if (processors != null && processors.size() > 0) {
                Object old = null;
                // The list is copied before clearing so that the migration's own doSet calls
                // cannot re-enter it.
                List<CompatibleProcessor> pending = new ArrayList<CompatibleProcessor>(processors);
                processors.clear();
                for (CompatibleProcessor processor : pending) {
                    if (processor.getOldClass() == null) {
                        old = ConfigReadUtils
                                .readUnawarePrimitiveValue(nameSpace, processor.getOldProperty());
                    } else {
                        old = ConfigReadUtils
                                .readPrimitiveValue(nameSpace, processor.getOldProperty(), processor.getOldClass());
                    }
                    if (old != null) {
                        doSet((T) processor.constructNewObject(old));
                        ConfigWriteUtils
                                .remove(PrefixHandler.concatPrefix(nameSpace, processor.getOldProperty()));
                    }
                }
            }
            if (getData() != null) {
                Object result = ConfigReadCacheUtils.readPrimitiveValueFromCache(nameSpace, property, getData(),
                        getClassInfo(), type);
                // A null result keeps the previous t, so the constructor default is returned until
                // a value is stored.
                if(result == null){
                    return t;
                }else{
                    return t = (T)result;
                }
            } else {
                Object result = null;
                // Unaware reads happen only while type is still unknown; once doSet learns it,
                // typed reads are used.
                if(!typeAware && type == null){
                    result =  ConfigReadUtils.readUnawarePrimitiveValue(nameSpace, property);

                }else{
                    result =  ConfigReadUtils.readPrimitiveValue(nameSpace, property, type);

                }
                if(result == null){
                    return t;
                }else{
                    return t = (T)result;
                }
            }
        }
        return t;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SimConf simConf = (SimConf) super.clone();
        // The clone shares the same value reference.
        simConf.t = t;
        return simConf;
    }

}
