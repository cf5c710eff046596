/*
 * Exposes data connections, table data and stored procedures by name, and loads them from and
 * saves them to datasource.xml. Reads and writes go to the separate config singletons
 * ConnectionConfig, TableDataConfig, ADHocTableDataConfig and ProcedureConfig. The connection
 * getters and putConnection are gated by a license check that counts distinct connection features.
 * readXML parses each section into a local N map and then copies the entries into the matching
 * config. writeXML serialises those local maps, not the configs, so it only emits what the last
 * readXML parsed.
 */
package com.fr.file;

import com.fr.base.StoreProcedureParameter;
import com.fr.base.TableData;
import com.fr.data.api.TableDataAssist;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.data.impl.Connection;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.general.ComparatorUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.stable.ListMap;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 对于Datasource文件的管理.
 */
@Deprecated
public class DatasourceManager extends XMLFileManager implements DatasourceManagerProvider {

    /**
     * Largest number of distinct connection features allowed. It starts at 1, and
     * authenticateLicense overwrites it on every getProviderInstance call.
     */
    private static int MAX_CONNECTION_COUNT = 1;
    /**
     * The connection-count checks below only apply while this is true, i.e. once the license has
     * been read.
     */
    private static boolean registered = false;

    /**
     * Copies the license's data-connection level into the limit and switches the gate on. Because
     * getProviderInstance calls it every time, a license change takes effect on the next instance
     * lookup.
     */
    private static void authenticateLicense() {
        MAX_CONNECTION_COUNT = FRCoreContext.getLicense().maxDataConnectionLevel();
        registered = true;
    }

    public static final String CONNECTION = "CONNECTION";

    /**
     * Lazily created singleton, shared by getInstance and getProviderInstance.
     */
    private static DatasourceManagerProvider datasourceManager = null;

    public static synchronized DatasourceManager getInstance() {
        return (DatasourceManager) getProviderInstance();
    }

    /**
     * Creates the instance on first use under double-checked locking. It re-reads the license on
     * every call, so a call to getInstance or getProviderInstance always happens before the gate
     * is active.
     */
    public static synchronized DatasourceManagerProvider getProviderInstance() {
        if (datasourceManager == null) {
            synchronized (DatasourceManagerProvider.class) {
                if (datasourceManager == null) {
                    datasourceManager = new DatasourceManager();
                }
            }
        }
        authenticateLicense();
        return datasourceManager;
    }

    /**
     * Maps filled only by readXML and read only by writeXML. They are kept apart from the config
     * singletons.
     */
    private ConnectionN nameConnectionMap = new ConnectionN();//name - connection
    private TableDataN nameTableDataMap = new TableDataN();
    private TableDataN nameADHOCMap = new TableDataN();
    private ProcedureN nameProcedureMap = new ProcedureN();

    /**
     * Returned instead of the real name iterator when the license gate trips, so callers simply
     * see no connections.
     */
    private Iterator EMPTY_ITERATOR = new EmptyIterator();

    private class EmptyIterator implements Iterator, Serializable {
        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public Object next() {
            return null;
        }

        @Override
        public void remove() {
        }
    }

    private DatasourceManager() {
    }

    public String fileName() {
        return "datasource.xml";
    }


    /**
     * 返回所有数据连接的名字
     *
     * @return Iterator
     */
    public Iterator getConnectionNameIterator() {
        // Once registered, the gate compares distinct connection features against the limit, not
        // the raw number of connections. For example, three connections with features A, A and B
        // count as 2; with a limit of 1 this returns the empty iterator and logs an error.
        if (registered && calculateDifferenceConnectionCount() > MAX_CONNECTION_COUNT) {
            FineLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("Fine-Core_License_Your_License_Is_Not_Support_Multiple_Connection"));
            return EMPTY_ITERATOR;
        }
        return ConnectionConfig.getInstance().getConnections().keySet().iterator();
    }

    /**
     * Collects each connection's feature() into a set and returns the set size, so connections
     * that share a feature count once.
     */
    private int calculateDifferenceConnectionCount() {
        // One read: each read of the config refills the map that an earlier view iterates.
        Map connections = ConnectionConfig.getInstance().getConnections();
        Iterator iterator = connections.keySet().iterator();
        Set features = new HashSet();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            Connection connection = (Connection) connections.get(name);
            // Null entries are skipped. A connection whose feature() throws is logged by name and
            // left out of the count, so it never pushes the count over the limit.
            if (connection != null) {
                try {
                    features.add(connection.feature());
                } catch (Throwable throwable) {
                    FineLoggerFactory.getLogger().error("Read Connection Failed: " + name);
                }
            }
        }
        return features.size();
    }

    /**
     * 返回相应名字的数据连接
     *
     * @return Connection
     */
    public Connection getConnection(String name) {
        // Same gate as the name iterator. When it trips, every lookup returns null, even for a
        // name that exists.
        if (registered && calculateDifferenceConnectionCount() > MAX_CONNECTION_COUNT) {
            FineLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("Fine-Core_License_Your_License_Is_Not_Support_Multiple_Connection"));
            return null;
        }
        return ConnectionConfig.getInstance().getConnection(name);
    }

    /**
     * 获取相应的Connection.
     */
    public <T extends Connection> T getConnection(String name, Class<? extends Connection> type) {
        // Goes through the gated single-argument lookup and returns the connection only if it is
        // of the requested type; otherwise it returns null.
        Connection connection = this.getConnection(name);
        if (StableUtils.objectInstanceOf(connection, type)) {
            return (T) connection;
        }
        return null;
    }

    /**
     * 重命名链接
     *
     * @param oldName
     * @param newName
     * @return boolean
     */
    public boolean renameConnection(String oldName, String newName) {
        // Returns true whatever the config does with the names.
        ConnectionConfig.getInstance().renameConnection(oldName, newName);
        return true;
    }

    /**
     * 添加一个数据连接
     *
     * @param name
     * @param connection
     */
    public void putConnection(String name, Connection connection) {
        if (registered && calculateDifferenceConnectionCount() > MAX_CONNECTION_COUNT) {
            FineLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("Fine-Core_License_Your_License_Is_Not_Support_Multiple_Connection"));
            return;
        }
        ConnectionConfig.getInstance().addConnection(name, connection);
    }

    /**
     * 删除一个数据连接.
     *
     * @param name
     */
    public void removeConnection(String name) {
        ConnectionConfig.getInstance().removeConnection(name);
    }

    /**
     * 清空所有连接
     */
    public void clearAllConnection() {
        ConnectionConfig.getInstance().removeAllConnection();
    }

    /////////////////////////////////////////
    //以下是TableData相关的操作

    /**
     * 返回所有TableData的名字
     *
     * @return Iterator
     */
    public Iterator getTableDataNameIterator() {
        // Live key-set iterator of the table-data config, in that map's order. It is not gated by
        // the license.
        return TableDataConfig.getInstance().getTableDatas().keySet().iterator();
    }

    /**
     * 返回相应名字的TableData的克隆
     *
     * @return TableData
     */
    @Deprecated
    public TableData getTableData(String name) {
        // Resolves the name recursively through TableDataAssist, with each lookup step served from
        // TableDataConfig.
        TableData ret = TableDataAssist.findTableDataRecursion(name, new TableDataAssist.Finder() {
            @Override
            public TableData findTableData(String name) {
                return TableDataConfig.getInstance().getTableData(name);
            }
        });
        if (ret == null) {
            return null;
        }
        // Returns a clone so callers can modify the result without touching the stored table data.
        // A failed clone is logged and yields null.
        try {
            return (TableData) ret.clone();
        } catch (CloneNotSupportedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
    /**
     * Direct lookup with no recursion and no cloning; the caller gets the stored instance itself.
     */
    public TableData findTableData(String name) {
        return TableDataConfig.getInstance().getTableData(name);
    }

    /**
     * 添加一个TableData
     *
     * @param name
     * @param tableData
     */
    public void putTableData(String name, TableData tableData) {
        TableDataConfig.getInstance().addTableData(name, tableData);
    }

    /**
     * 重命名TableData
     *
     * @param oldName
     * @param newName
     * @return boolean
     */
    public boolean renameTableData(String oldName, String newName) {
        TableDataConfig.getInstance().renameTableData(oldName, newName);
        return true;
    }

    /**
     * 删除一个TableData
     *
     * @param name
     */
    public void removeTableData(String name) {
        TableDataConfig.getInstance().removeTableData(name);
    }

    /**
     * 清空所有TableData
     */
    public void clearAllTableData() {
        TableDataConfig.getInstance().removeAllTableData();
    }

    /**
     * Clears the ad hoc table-data config, which is separate from TableDataConfig.
     */
    public void clearAllADHOC() {
        ADHocTableDataConfig.getInstance().removeAllTableData();
    }
    ///////////////////////////////////////////
    //如下为Procedure相关的操作

    /**
     * 返回所有的StoredProcedure的名字
     *
     * @return Iterator
     */
    public Iterator getProcedureNameIterator() {
        return ProcedureConfig.getInstance().getProcedures().keySet().iterator();
    }

    /**
     * 返回所有的StoredProcedure的名字
     *
     * @return List
     */
    public List<String> getProcedureNames() {
        // Copies the procedure names into a new list, so later changes to the config do not show
        // through the returned list.
        List<String> list = new ArrayList<String>();
        Iterator internal = getProcedureNameIterator();
       while(internal.hasNext()){
            list.add((String)internal.next());
       }
        return list;
    }


    public StoreProcedure getStoredProcedure(String name) {
        return ProcedureConfig.getInstance().getProcedure(name);
    }

    /**
     * 返回Procedure
     *
     * @param name
     * @return StoreProcedure
     */
    public StoreProcedure getProcedure(String name) {
        StoreProcedure sp = this.getStoredProcedure(name);
        try {
            return sp == null ? null : (StoreProcedure) sp.clone();
        } catch (CloneNotSupportedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    //////////////////////////

    /**
     * 通过字段名称，获取StoreProcedure
     */
    public StoreProcedure getProcedureBy_dsName(String ds_name) {
        // Scans procedures in name-iterator order and returns a clone of the first one whose
        // parameter names or result names equal ds_name. For each procedure, parameters are
        // checked before result names. Returns null when nothing matches.
        Iterator name_it = getProcedureNameIterator();
        StoreProcedure procedure = null;
        while (name_it.hasNext()) {
            procedure = getProcedure((String) name_it.next());
            StoreProcedureParameter[] parameters = procedure.getParameters();
            List result_rs = procedure.getResultNames();
            for (int j = 0; j < parameters.length; j++) {
                if (ComparatorUtils.equals(parameters[j].getName(), ds_name)) {
                    return procedure;
                }
            }
            if (!result_rs.isEmpty()) {
                for (int j = 0, size = result_rs.size(); j < size; j++) {
                    if (ComparatorUtils.equals(result_rs.get(j), ds_name)) {
                        return procedure;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 判断name是dsName还是Procedure_Name
     *
     * @param name Procedure_Name or dsName
     * @return boolean
     */
    public boolean isProcedureName(String name) {
        StoreProcedure procedure = ProcedureConfig.getInstance().getProcedure(name);
        return (procedure != null) ? true : false;
    }

    public StoreProcedure getProcedureByName(String name) {
        // An exact procedure name wins. Only when no procedure has that name is the value treated
        // as a parameter or result name.
        return isProcedureName(name) ? getProcedure(name) : getProcedureBy_dsName(name);
    }

    /**
     * 加一个Procedure.
     *
     * @param name
     * @param procedure
     */
    public void putProcedure(String name, StoreProcedure procedure) {
        ProcedureConfig.getInstance().addProcedure(name, procedure);
    }

    /**
     * 清空所有的procedure
     */
    public void clearAllProcedure() {
        ProcedureConfig.getInstance().removeAllProcedure();
    }

    /**
     * Invoked by the reader for the root attributes and then for each child element.
     */
    public void readXML(XMLableReader reader) {
        // The attribute pass empties all four configs first, so loading a file replaces the stored
        // entries rather than merging with them.
        if (reader.isAttr()) {
            clearAllConnection();
            clearAllTableData();
            clearAllADHOC();
            clearAllProcedure();
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("ConnectionMap".equals(tagName)) {
                // Parses the entries into the local map, then pushes each one into
                // ConnectionConfig through putConnection. That path is license-gated, so when the
                // gate trips those connections are not added.
                reader.readXMLObject(nameConnectionMap);
                Iterator names = nameConnectionMap.getNameIterator();
                while (names.hasNext()) {
                    String name = (String) names.next();
                    putConnection(name, (Connection) nameConnectionMap.getValueByName(name));
                }
            } else if ("TableDataMap".equals(tagName)) {
                reader.readXMLObject(nameTableDataMap);
                Iterator names = nameTableDataMap.getNameIterator();
                while (names.hasNext()) {
                    String name = (String) names.next();
                    putTableData(name, (TableData) nameTableDataMap.getValueByName(name));
                }
            } else if ("ADHOCMap".equals(tagName)) {
                // Ad hoc entries are only parsed into nameADHOCMap; no config receives them here.
                reader.readXMLObject(nameADHOCMap);
            } else if ("ProcedureMap".equals(tagName)) {
                reader.readXMLObject(nameProcedureMap);
                Iterator names = nameProcedureMap.getNameIterator();
                while (names.hasNext()) {
                    String name = (String) names.next();
                    putProcedure(name, (StoreProcedure) nameProcedureMap.getValueByName(name));
                }
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Sections are written in the fixed order connections, table data, ad hoc, procedures.
        // N.writeXML leaves out any empty section.
        writer.startTAG("DatasourceManager");
        nameConnectionMap.writeXML(writer, "ConnectionMap");
        nameTableDataMap.writeXML(writer, "TableDataMap");
        nameADHOCMap.writeXML(writer, "ADHOCMap");
        nameProcedureMap.writeXML(writer, "ProcedureMap");
        writer.end();
    }


    /**
     * 内部类
     *
     */
    public static abstract class N implements XMLReadable, java.io.Serializable {

        /**
         * Insertion-ordered name-to-value map. Positions matter to rename.
         */
        ListMap map = new ListMap();

        public int size() {
            return map.size();
        }

        public Iterator getNameIterator() {
            return map.keySet().iterator();
        }

        public XMLable getValueByName(String name) {
            return (XMLable) map.get(name);
        }

        /**
         * Fails without changes when oldName is absent or newName is already taken. Otherwise it
         * stores the value under newName at oldName's index, so the entry keeps its place in the
         * order.
         */
        public boolean rename(String oldName, String newName) {
            if ((!map.containsKey(oldName)) || map.containsKey(newName)) {
                return false;
            }
            int index = map.indexOf(oldName);
            // 这里要分清index是这元素在map中的位置，而不是key
            map.put(index, newName, map.get(oldName));
            return true;
        }

        public void clearAll() {
            map.clear();
        }

        public void writeXML(XMLPrintWriter writer, String tagName) {
            Iterator names = this.getNameIterator();
            // An empty map writes nothing at all, not even an empty wrapper tag.
            if (!names.hasNext()) {
                return;
            }
            writer.startTAG(tagName);
            while (names.hasNext()) {
                String name = (String) names.next();

                XMLable lable = this.getValueByName(name);
                // Entries whose value is null are skipped, so they never reach the subclass
                // writer.
                if (lable == null) {
                    continue;
                }
                writeXMLableByName(writer, lable, name);
            }
            writer.end();
        }

        protected abstract void writeXMLableByName(XMLPrintWriter writer, XMLable lable, String name);

        /**
         * Handles only child elements whose tag matches the subclass's element tag. Other tags are
         * ignored.
         */
        public void readXML(XMLableReader reader) {
            if (reader.isChildNode()) {
                String tagName = reader.getTagName();
                if (tagName.equals(tagNameOfXMLable())) {
                    String name = null;
                    XMLable value = null;
                    String tmp = null;
                    if ((tmp = reader.getAttrAsString("name", null)) != null) {
                        name = tmp;
                    }
                    // An element without a name attribute is skipped before its body is parsed,
                    // and a value that parses to null is not stored.
                    if (name == null) {
                        return;
                    }
                    value = readAsXMLable(reader);
                    if (value != null) {
                        map.put(name, value);
                    }
                }

            }
        }


        protected abstract String tagNameOfXMLable();

        protected abstract XMLable readAsXMLable(XMLableReader reader);
    }

    /**
     * Reads and writes TableData elements through TableDataXmlUtils.
     */
    private static class TableDataN extends N {

        protected XMLable readAsXMLable(XMLableReader reader) {
            return TableDataXmlUtils.readXMLTableData(reader);
        }

        protected String tagNameOfXMLable() {
            return "TableData";
        }

        protected void writeXMLableByName(XMLPrintWriter writer, XMLable lable, String name) {
            TableDataXmlUtils.writeXMLTableData(writer, (TableData) lable, name);
        }

        /**
         * The new instance gets a clone of the map, made with ListMap.clone, in place of the
         * original.
         */
        public Object clone() throws CloneNotSupportedException {
            TableDataN clone = new TableDataN();
            clone.map = (ListMap) map.clone();
            return clone;
        }

    }

    /**
     * Reads and writes Connection elements through TableDataXmlUtils.
     */
    private static class ConnectionN extends N {

        protected XMLable readAsXMLable(XMLableReader reader) {
            return TableDataXmlUtils.readXMLConnection(reader);
        }

        protected String tagNameOfXMLable() {
            return "Connection";
        }

        protected void writeXMLableByName(XMLPrintWriter writer, XMLable lable, String name) {
            TableDataXmlUtils.writeXMLConnection(writer, (Connection) lable, name);
        }

        public Object clone() throws CloneNotSupportedException {
            ConnectionN clone = new ConnectionN();
            clone.map = (ListMap) map.clone();
            return clone;
        }

    }

    /**
     * Parses StoreProcedure elements directly and writes them through TableDataXmlUtils.
     */
    private static class ProcedureN extends N {

        protected XMLable readAsXMLable(XMLableReader reader) {
            // A fresh procedure fills itself from the reader, so the result is never null and
            // every named element is stored.
            StoreProcedure procedure = new StoreProcedure();
            reader.readXMLObject(procedure);
            return procedure;
        }

        protected String tagNameOfXMLable() {
            return "StoreProcedure";
        }

        protected void writeXMLableByName(XMLPrintWriter writer, XMLable lable, String name) {
            TableDataXmlUtils.writeXMLStoreProcedure(writer, (StoreProcedure) lable, name);
        }

        public Object clone() throws CloneNotSupportedException {
            ProcedureN clone = new ProcedureN();
            clone.map = (ListMap) map.clone();
            return clone;
        }

    }


}
