/*
 * Keeps named data connections under the "ConnectionConfig" namespace in an insertion-ordered map
 * held by an ObjectMapConf, and offers lookup by name, position and type along with add, remove,
 * rename and clear operations on that holder. getInstance builds the shared instance with
 * double-checked locking and, at creation, registers a plugin listener: when the running state of
 * a plugin whose context contains "ConnectionProvider" changes, ValidateConfigManger revalidates
 * this configuration class. clone gives the copy a clone of the connections holder in place of the
 * copied reference.
 */
package com.fr.file;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.ValidateConfigManger;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.data.impl.Connection;
import com.fr.general.GeneralContext;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.observer.PluginEvent;
import com.fr.plugin.observer.PluginEventListener;
import com.fr.stable.FCloneable;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionConfig extends Configuration implements FCloneable {

    /**
     * Volatile so the unlocked first check in getInstance sees a fully assigned reference.
     */
    private static volatile ConnectionConfig connectionConfig = null;

    public static ConnectionConfig getInstance () {

        if (connectionConfig == null) {
            synchronized (ConnectionConfig.class) {
                // The second check under the class lock lets only one thread fetch the instance
                // and register the plugin listener.
                if(connectionConfig == null) {
                    connectionConfig = ConfigContext.getConfigInstance(ConnectionConfig.class);
                    /*
                    如果插件中有连接，那么插件状态发生改变，需要重新校验当前xml
                    可能有在当前xml中的数据连接，根据当前插件状态，无效化处理
                     */
                    GeneralContext.listenPluginRunningChanged(new PluginEventListener() {
                        @Override
                        public void on(PluginEvent event) {
                            ValidateConfigManger.getInstance().validateConfig(ConnectionConfig.class);
                        }
                    }, new PluginFilter() {
                        @Override
                        public boolean accept(PluginContext context) {
                            // Limits revalidation to plugins whose context contains
                            // "ConnectionProvider".
                            return context.contain("ConnectionProvider");
                        }
                    });
                }
            }
        }

        return connectionConfig;
    }

    /**
     * 不要修改这里
     *
     * @return 命名空间
     */
    public String getNameSpace() {
        return "ConnectionConfig";
    }

    /**
     * Seeded with a LinkedHashMap, so iteration follows insertion order, which getConnectionIndex
     * and get(int) rely on.
     */
    private ObjectMapConf<Map<String, Connection>> connections = Holders.objMap(new LinkedHashMap<String, Connection>(), String.class, Connection.class, true);
    /**
     * 设置所有数据连接
     *
     * @param connections 连接名字到数据连接的映射
     */
    public void setConnections(Map<String, Connection> connections) {
        this.connections.set(connections);
    }

    /**
     * 返回所有数据连接
     *
     * @return 连接名字到数据连接的映射
     */
    public Map<String, Connection> getConnections() {
        return connections.get();
    }

    /**
     * Keeps, in map order, each non-null connection whose runtime class is clazz or a subclass of
     * it; with Connection.class it returns every non-null entry, and null values are always
     * skipped.
     */
    public <T extends Connection> Map<String, T> getDesignateConnections(Class<T> clazz) {

        Map<String, T> cons = new LinkedHashMap<String, T>();

        Map<String, Connection> connections = getConnections();

        for (Map.Entry<String, Connection> entry : connections.entrySet()) {
            Connection c  = entry.getValue();
            if (c != null && clazz.isAssignableFrom(c.getClass())) {
                // The unchecked cast is backed by the isAssignableFrom test just above.
                cons.put(entry.getKey(), (T)c);
            }
        }

        return cons;
    }
    public void addConnection(String key, Connection con) {
        connections.put(key, con);
    }

    public void removeConnection(String key) {
        connections.remove(key);
    }

    /**
     * Does nothing when oldName is absent, so renaming a missing connection leaves the map
     * unchanged.
     */
    public void renameConnection(String oldName, String newKey) {
        if (connections.containsKey(oldName)) {
            connections.rename(oldName, newKey);
        }
    }
    public Connection getConnection(String key) {
        return (Connection) connections.get(key);
    }

    public void removeAllConnection() {
        connections.clear();
    }

    /**
     * Position in the holder's order; get(int) reads by the same position.
     */
    public int getConnectionIndex(String key){
        return connections.indexOf(key);
    }



    public Connection get(int i){
        return (Connection) connections.get(i);
    }


    /**
     * super.clone copies fields as is, so connections is reassigned to a clone of the holder.
     */
    public Object clone() throws CloneNotSupportedException {
        ConnectionConfig cloned = (ConnectionConfig) super.clone();
        cloned.connections = (ObjectMapConf<Map<String, Connection>>)this.connections.clone();
        return cloned;
    }
}
