/*
 * Opens JDBC connections from a driver class, URL, user and password kept in Conf holders, which
 * readXML and writeXML carry as attributes of one DatabaseAttr tag. createConnection loads the
 * driver class first. With no pool attribute set, it asks DriverManager for a new connection;
 * otherwise it builds one shared BasicDataSource from the same settings on first use and borrows
 * from it. testConnection opens and closes one connection, and clone copies every holder but
 * starts without a pool.
 */
package com.fr.data.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.data.core.db.DBUtils;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.general.GeneralUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.apache.commons.dbcp2.BasicDataSource;

import java.sql.DriverManager;

/**
 * A connection to a database through its JDBC driver and URL, kept in the configuration.
 */
public class JDBCDatabaseConnection extends UniqueKey implements Connection {

    /**
     * Each setting sits in its own Conf holder, so clone must copy every one for the clone to
     * change without touching this object.
     */
    private Conf<String> driver = Holders.simple(null);
    private Conf<String> url = Holders.simple(null);
    private Conf<String> user = Holders.simple(null);
    private Conf<String> password = Holders.simple(null);
    private Conf<String> originalCharsetName = Holders.simple(null);
    private Conf<String> newCharsetName = Holders.simple(null);

    /**
     * The pool the JDBC connections come from, none when null; not kept in the configuration.
     */
    private transient DBCPConnectionPoolAttr dbcpAttr;
    /**
     * Built on the first pooled createConnection and reused afterwards, so settings changed later
     * do not reach a pool that already exists.
     */
    private transient BasicDataSource dataSource;

    public JDBCDatabaseConnection() {
    }

    public JDBCDatabaseConnection(String driver, String url, String user, String password) {
        this.driver.set(driver);
        this.url.set(url);
        this.user.set(user);
        this.password.set(password);
    }

    public void setDbcpAttr(DBCPConnectionPoolAttr dbcpAttr) {
        this.dbcpAttr = dbcpAttr;
    }

    @Override
    public java.sql.Connection createConnection() throws Exception {
        // The driver class is loaded before either path, so a driver that cannot be loaded fails
        // here before any connection is tried.
        GeneralUtils.classForName(driver.get());
        if (dbcpAttr == null) {
            return DriverManager.getConnection(url.get(), user.get(), password.get());
        }
        // The lock lets concurrent first calls build only one BasicDataSource; the pool sizes and
        // wait time are read from dbcpAttr only at that moment.
        synchronized (this) {
            if (dataSource == null) {
                dataSource = new BasicDataSource();
                dataSource.setDriverClassName(driver.get());
                dataSource.setUrl(url.get());
                dataSource.setUsername(user.get());
                dataSource.setPassword(password.get());
                dataSource.setInitialSize(dbcpAttr.getInitialSize());
                // DBCP2 calls the active limit maxTotal and the wait maxWaitMillis, so
                // getMaxActive and getMaxWait are mapped onto them.
                dataSource.setMaxTotal(dbcpAttr.getMaxActive());
                dataSource.setMaxWaitMillis(dbcpAttr.getMaxWait());
            }
        }
        return dataSource.getConnection();
    }

    @Override
    public void testConnection() throws Exception {
        // Opens a real connection, pooled or not, and closes it at once; any failure to connect
        // propagates as the thrown exception.
        DBUtils.closeConnection(createConnection());
    }

    /**
     * A JDBC database is summarised through its dialect, not here.
     */
    @Override
    public String[] summary(String... schema) {
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    @Override
    public String getDriver() {
        return driver.get();
    }

    @Override
    public String getOriginalCharsetName() {
        return originalCharsetName.get();
    }

    @Override
    public String getNewCharsetName() {
        return newCharsetName.get();
    }

    @Override
    public String feature() {
        // Joins the driver and the URL with one space; the user and password are left out.
        return driver.get() + " " + url.get();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only a DatabaseAttr child is read, and any other tag leaves the settings unchanged. A
        // missing attribute sets that setting to null.
        if (reader.isChildNode() && "DatabaseAttr".equals(reader.getTagName())) {
            driver.set(reader.getAttrAsString("driver", null));
            url.set(reader.getAttrAsString("url", null));
            user.set(reader.getAttrAsString("user", null));
            password.set(reader.getAttrAsString("password", null));
            originalCharsetName.set(reader.getAttrAsString("originalCharsetName", null));
            newCharsetName.set(reader.getAttrAsString("newCharsetName", null));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("DatabaseAttr").attr("driver", driver.get()).attr("url", url.get()).attr("user", user.get())
                .attr("password", password.get()).attr("originalCharsetName", originalCharsetName.get())
                .attr("newCharsetName", newCharsetName.get()).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        JDBCDatabaseConnection cloned = (JDBCDatabaseConnection) super.clone();
        cloned.driver = (Conf<String>) driver.clone();
        cloned.url = (Conf<String>) url.clone();
        cloned.user = (Conf<String>) user.clone();
        cloned.password = (Conf<String>) password.clone();
        cloned.originalCharsetName = (Conf<String>) originalCharsetName.clone();
        cloned.newCharsetName = (Conf<String>) newCharsetName.clone();
        // The clone starts without a pool and builds its own on its first pooled connection.
        cloned.dataSource = null;
        return cloned;
    }
}
