package com.fr.data.impl;

import com.fr.data.core.db.DBUtils;
import com.fr.general.GeneralUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.sql.DriverManager;

/**
 * A connection to a database through its JDBC driver and URL.
 */
public class JDBCDatabaseConnection implements Connection {

    private String driver;
    private String url;
    private String user;
    private String password;
    private String originalCharsetName;
    private String newCharsetName;

    public JDBCDatabaseConnection() {
    }

    public JDBCDatabaseConnection(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    @Override
    public java.sql.Connection createConnection() throws Exception {
        GeneralUtils.classForName(driver);
        return DriverManager.getConnection(url, user, password);
    }

    @Override
    public void testConnection() throws Exception {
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
        return driver;
    }

    @Override
    public String getOriginalCharsetName() {
        return originalCharsetName;
    }

    @Override
    public String getNewCharsetName() {
        return newCharsetName;
    }

    @Override
    public String feature() {
        return driver + " " + url;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "DatabaseAttr".equals(reader.getTagName())) {
            driver = reader.getAttrAsString("driver", null);
            url = reader.getAttrAsString("url", null);
            user = reader.getAttrAsString("user", null);
            password = reader.getAttrAsString("password", null);
            originalCharsetName = reader.getAttrAsString("originalCharsetName", null);
            newCharsetName = reader.getAttrAsString("newCharsetName", null);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("DatabaseAttr").attr("driver", driver).attr("url", url).attr("user", user)
                .attr("password", password).attr("originalCharsetName", originalCharsetName)
                .attr("newCharsetName", newCharsetName).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
