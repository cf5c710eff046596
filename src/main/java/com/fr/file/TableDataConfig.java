/*
 * Configuration singleton that holds an insertion-ordered map of table data by name. Access is by
 * name or by position. On first use, getInstance obtains the instance from ConfigContext and
 * registers a plugin listener. Whenever a plugin that contains TableDataDefineProvider changes
 * running state, the listener revalidates this configuration.
 */
package com.fr.file;

import com.fr.base.TableData;
import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.ValidateConfigManger;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.general.GeneralContext;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.observer.PluginEvent;
import com.fr.plugin.observer.PluginEventListener;
import com.fr.stable.FCloneable;

import java.util.LinkedHashMap;
import java.util.Map;

public class TableDataConfig extends Configuration implements FCloneable {
    private ObjectMapConf<Map<String, TableData>> tableDatas =
            Holders.objMap(new LinkedHashMap<String, TableData>(), String.class, TableData.class,true);
    /**
     * volatile so the double-checked initialisation in getInstance publishes a fully assigned
     * reference.
     */
    private static volatile TableDataConfig tableDataConfig = null;

    public static TableDataConfig getInstance() {
        if (tableDataConfig == null) {
            synchronized (TableDataConfig.class) {
                if (tableDataConfig == null) {
                    tableDataConfig = ConfigContext.getConfigInstance(TableDataConfig.class);
                    // Registered once, inside the locked block, so repeated getInstance calls do
                    // not add more listeners.
                    GeneralContext.listenPluginRunningChanged(new PluginEventListener() {
                        @Override
                        public void on(PluginEvent pluginEvent) {
                            ValidateConfigManger.getInstance().validateConfig(TableDataConfig.class);
                        }
                    }, new PluginFilter() {
                        @Override
                        public boolean accept(PluginContext context) {
                            return context.contain("TableDataDefineProvider");
                        }
                    });
                }
            }
        }
        return tableDataConfig;
    }

    @Override
    public String getNameSpace() {
        return "TableDataConfig";
    }
    public void setTableDatas(Map<String, TableData> tableDatas) {
        this.tableDatas.set(tableDatas);
    }

    public Map<String, TableData> getTableDatas() {
        return tableDatas.get();
    }

    public void removeTableData(String name){
        tableDatas.remove(name);
    }

    public void removeAllTableData(){
        tableDatas.clear();
    }

    public TableData getTableData(String name){
        return (TableData) tableDatas.get(name);
    }

    public void addTableData(String name, TableData tableData){
        tableDatas.put(name,tableData);
    }
    /**
     * Renames only when oldName exists; otherwise it does nothing.
     */
    public void renameTableData(String oldName,String newName){
        if (tableDatas.containsKey(oldName)){
            tableDatas.rename(oldName, newName);
        }
    }
    /**
     * Positional access relies on the insertion order of the LinkedHashMap backing the holder.
     */
    public int getTableDataIndex(String name){
        return tableDatas.indexOf(name);
    }
    public TableData get(int index){
        return (TableData) tableDatas.get(index);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        TableDataConfig cloned = (TableDataConfig)super.clone();
        // Gives the clone its own copy of the holder, made with the holder's clone method, in
        // place of the shared one.
        cloned.tableDatas = (ObjectMapConf<Map<String, TableData>>) this.tableDatas.clone();
        return cloned;
    }
}
