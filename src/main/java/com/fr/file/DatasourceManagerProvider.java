package com.fr.file;

import com.fr.base.TableData;
import com.fr.data.impl.Connection;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.stable.file.RemoteXMLFileManagerProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;
import java.util.List;

/**
 * 对于Datasource文件的管理.
 */
public interface DatasourceManagerProvider extends RemoteXMLFileManagerProvider {

    /**
     * The file this manager is stored under.
     */
    String fileName();


    /**
     * 返回所有数据连接的名字
     *
     * @return Iterator
     */
    Iterator getConnectionNameIterator();

    /**
     * 返回相应名字的数据连接
     *
     * @return Connection
     */
    Connection getConnection(String name);

    /**
     * 获取相应的Connection.
     */
    <T extends Connection> T getConnection(String name, Class<? extends Connection> type);

    /**
     * 重命名链接
     *
     * @param oldName
     * @param newName
     * @return boolean
     */
    boolean renameConnection(String oldName, String newName);

    /**
     * 添加一个数据连接
     *
     * @param name
     * @param connection
     */
    void putConnection(String name, Connection connection);

    /**
     * 删除一个数据连接.
     *
     * @param name
     */
    void removeConnection(String name);

    /**
     * 清空所有连接
     */
    void clearAllConnection();

    /////////////////////////////////////////
    //以下是TableData相关的操作

    /**
     * 返回所有TableData的名字
     *
     * @return Iterator
     */
    Iterator getTableDataNameIterator();

    /**
     * 返回相应名字的TableData
     *
     * @return TableData
     */
    @Deprecated
    TableData getTableData(String name);

    /**
     * Returns the stored instance directly, with no clone.
     */
    TableData findTableData(String name);

    /**
     * 添加一个TableData
     *
     * @param name
     * @param tableData
     */
    void putTableData(String name, TableData tableData);

    /**
     * 重命名TableData
     *
     * @param oldName
     * @param newName
     * @return boolean
     */
    boolean renameTableData(String oldName, String newName);

    /**
     * 删除一个TableData
     *
     * @param name
     */
    void removeTableData(String name);

    /**
     * 清空所有TableData
     */
    void clearAllTableData();

    /**
     * 清空所有ADHOC
     */
    void clearAllADHOC();

    ///////////////////////////////////////////
    //如下为Procedure相关的操作

    /**
     * 返回所有的StoredProcedure的名字
     *
     * @return Iterator
     */
    Iterator getProcedureNameIterator();

    /**
     * 返回所有的StoredProcedure的名字
     *
     * @return List
     */
    List<String> getProcedureNames();

    /**
     * 返回Procedure
     *
     * @param name
     * @return StoreProcedure
     */
    StoreProcedure getProcedure(String name);

    //////////////////////////

    /**
     * 通过字段名称，获取StoreProcedure
     */
    StoreProcedure getProcedureBy_dsName(String ds_name);

    /**
     * 判断name是dsName还是Procedure_Name
     *
     * @param name Procedure_Name or dsName
     * @return boolean
     */
    boolean isProcedureName(String name);

    /**
     * Tries an exact procedure name first, then falls back to matching a parameter or result name.
     */
    StoreProcedure getProcedureByName(String name);

    /**
     * 加一个Procedure.
     *
     * @param name
     * @param procedure
     */
    void putProcedure(String name, StoreProcedure procedure);

    /**
     * 清空所有的procedure
     */
    void clearAllProcedure();

    /**
     * Loading replaces all stored connections, table data, ad hoc data and procedures.
     */
    public void readXML(XMLableReader reader);

    public void writeXML(XMLPrintWriter writer);

}
