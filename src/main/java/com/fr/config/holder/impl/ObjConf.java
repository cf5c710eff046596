/*
 * Holds one object of type classType. In memory `t` is used directly; with a namespace, writes and
 * reads use the ambiguous-class form when isInterfaceType is set and the explicit-class form
 * otherwise. doGet first runs any pending migration processors, then reads from the getData
 * snapshot or from the store. If nothing is stored, it falls back to the value given to the
 * constructor: null stays null, and a UniqueKey default is cloned and bound to nameSpace.property.
 * clone accepts only null or UniqueKey values.
 */
package com.fr.config.holder.impl;

import com.fr.config.holder.AbstractHolder;
import com.fr.config.holder.CompatibleProcessor;
import com.fr.config.utils.ConfigReadCacheUtils;
import com.fr.config.utils.ConfigReadUtils;
import com.fr.config.utils.ConfigWriteUtils;
import com.fr.config.utils.Configs;
import com.fr.config.utils.PrefixHandler;
import com.fr.config.utils.UniqueKey;

public class ObjConf<T> extends AbstractHolder<T> {

    /**
     * The constructor value is kept apart from `t` so doGet can fall back to it after `t` has been
     * overwritten.
     */
    private T defaultValue = null;

    public ObjConf(T t, Class classType) {
        this(null, t, classType);
    }

    public ObjConf(String nameSpace, T t, Class classType) {
        super(nameSpace, t, classType);
        this.defaultValue = t;
    }

    @Override
    protected void doSet(T t) {
        if (nameSpace != null) {
            // Interface-typed fields use the ambiguous-class form, because the concrete class can
            // vary.
            if (isInterfaceType) {
                ConfigWriteUtils.writeAmbiguousClassObject(nameSpace, property, t);
            } else {
                ConfigWriteUtils.writeExplicitClassObject(nameSpace, property, t, classType);
            }
        } else {
            this.t = t;
        }
    }

    @Override
    protected T doGet() {
        if (nameSpace != null) {
            //以防万一
            Object result = null;
            if (processors != null && processors.size() > 0) {
                for (CompatibleProcessor processor : processors) {
                    Class oldClazz = processor.getOldClass();
                    // The read form for migrated data depends on the processor's old class, not on
                    // the current classType.
                    if (Configs.isAmbiguousClass(oldClazz)) {
                        result = ConfigReadUtils.readAmbiguousClassObject(nameSpace, processor.getOldProperty());
                    } else {
                        result = ConfigReadUtils.readExplicitClassObject(nameSpace, processor.getOldProperty(), oldClazz);
                    }
                    if (result != null) {
                        doSet((T) processor.constructNewObject(result));
                        ConfigWriteUtils.removeEnityWithDot(PrefixHandler.concatPrefix(nameSpace, processor.getOldProperty()));
                    }
                }
                processors.clear();
            }
            if (getData() != null) {
                // The snapshot read passes classType only for non-interface fields, and null
                // otherwise.
                result = ConfigReadCacheUtils.readObjectFromCache(nameSpace, property, this.getData(), this.getClassInfo(),
                        isInterfaceType ? null : classType);
            } else {
                if (isInterfaceType) {
                    result = ConfigReadUtils.readAmbiguousClassObject(nameSpace, property);
                } else {
                    result = ConfigReadUtils.readExplicitClassObject(nameSpace, property, classType);
                }
            }
            if (result != null) {
                t = (T) result;
            } else {
                // A null default makes `t` null when nothing is stored.
                if (defaultValue == null) {
                    t = null;//之前初始化过
                } else {
                    // A UniqueKey default is cloned on each such read and bound to
                    // nameSpace.property, then passed to checkField with the same prefix. A clone
                    // failure is rethrown unchecked. A default of any other type leaves `t`
                    // unchanged.
                    if (defaultValue instanceof UniqueKey) {
                        UniqueKey uniqueKey = null;
                        try {
                            uniqueKey = (UniqueKey) ((UniqueKey) defaultValue).clone();
                            uniqueKey.setNameSpace(PrefixHandler.concatPrefix(nameSpace, property));
                        } catch (CloneNotSupportedException e) {
                            throw new RuntimeException(e);
                        }
                        Configs.checkField(uniqueKey.getClass(), uniqueKey, PrefixHandler.concatPrefix(nameSpace, property));
                        t = (T) uniqueKey;
                    }
                }
            }
        }
        // In memory mode `t` is returned as it is.
        return t;

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ObjConf clone = (ObjConf) super.clone();
        // A null `t` yields a clone holding null. A UniqueKey `t` is cloned deeply, and any other
        // type is rejected.
        if (t != null) {
            if (t instanceof UniqueKey) {
                UniqueKey u = (UniqueKey) ((UniqueKey) t).clone();
                clone.t = u;
            } else {
                throw new CloneNotSupportedException(t.getClass().getName() + " should implements UniqueKey");
            }
        }
        return clone;
    }
}
