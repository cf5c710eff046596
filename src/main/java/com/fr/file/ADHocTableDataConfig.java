/*
 * Holds the server's ad hoc table data as a map from name to TableData in an ObjectMapConf created
 * insertion-ordered. getInstance lazily obtains the single instance from ConfigContext, and clone
 * gives the copy its own holder.
 */
package com.fr.file;

import com.fr.base.TableData;
import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.stable.FCloneable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ad hoc table data of the server, stored under the "ADHocTableDataConfig" namespace.
 */
public class ADHocTableDataConfig extends Configuration implements FCloneable {

    private static volatile ADHocTableDataConfig config = null;

    private ObjectMapConf<Map<String, TableData>> tableDatas =
            Holders.objMap(new LinkedHashMap<String, TableData>(), String.class, TableData.class, true);

    public static ADHocTableDataConfig getInstance() {
        // Double-checked locking: the volatile field lets callers skip the lock once the instance
        // is set, and the lock keeps two first callers from both fetching it.
        if (config == null) {
            synchronized (ADHocTableDataConfig.class) {
                if (config == null) {
                    config = ConfigContext.getConfigInstance(ADHocTableDataConfig.class);
                }
            }
        }
        return config;
    }

    @Override
    public String getNameSpace() {
        return "ADHocTableDataConfig";
    }

    public void removeAllTableData() {
        tableDatas.clear();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ADHocTableDataConfig cloned = (ADHocTableDataConfig) super.clone();
        // The copy gets the holder's clone in place of the holder it received from super.clone.
        cloned.tableDatas = (ObjectMapConf<Map<String, TableData>>) this.tableDatas.clone();
        return cloned;
    }
}
