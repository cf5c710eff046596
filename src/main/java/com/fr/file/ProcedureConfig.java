/*
 * Keeps the server's stored procedures by name in an ObjectMapConf created over a LinkedHashMap,
 * so names come out in insertion order. getInstance lazily obtains the single instance from
 * ConfigContext under double-checked locking; lookups, additions and clearing all go through the
 * holder, and clone gives the copy its own holder.
 */
package com.fr.file;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.stable.FCloneable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named stored procedures of the server, stored under the "ProcedureConfig" namespace.
 */
public class ProcedureConfig extends Configuration implements FCloneable {

    private static volatile ProcedureConfig procedureConfig = null;

    private ObjectMapConf<Map<String, StoreProcedure>> procedures =
            Holders.objMap(new LinkedHashMap<String, StoreProcedure>(), String.class, StoreProcedure.class, true);

    public static ProcedureConfig getInstance() {
        // The volatile field lets callers skip the lock once set; the lock and second check keep
        // two first callers from both fetching the instance.
        if (procedureConfig == null) {
            synchronized (ProcedureConfig.class) {
                if (procedureConfig == null) {
                    procedureConfig = ConfigContext.getConfigInstance(ProcedureConfig.class);
                }
            }
        }
        return procedureConfig;
    }

    @Override
    public String getNameSpace() {
        return "ProcedureConfig";
    }

    public Map<String, StoreProcedure> getProcedures() {
        return procedures.get();
    }

    public StoreProcedure getProcedure(String name) {
        return (StoreProcedure) procedures.get(name);
    }

    public void addProcedure(String name, StoreProcedure procedure) {
        // Names are the keys, so adding under a name already present puts the new procedure in
        // place of the old one.
        procedures.put(name, procedure);
    }

    public void removeAllProcedure() {
        procedures.clear();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ProcedureConfig cloned = (ProcedureConfig) super.clone();
        // The copy gets the holder's clone in place of the holder it received from super.clone.
        cloned.procedures = (ObjectMapConf<Map<String, StoreProcedure>>) this.procedures.clone();
        return cloned;
    }
}
