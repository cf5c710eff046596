package com.fr.data.impl;

import com.fr.file.ConnectionConfig;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A connection named in the configuration; each call goes to the connection the name has at
 * that moment.
 */
public class NameDatabaseConnection implements Connection {

    private String name;

    public NameDatabaseConnection() {
    }

    public NameDatabaseConnection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @throws IllegalStateException when no connection has the name
     */
    private Connection getConnection() {
        Connection connection = ConnectionConfig.getInstance().getConnection(name);
        if (connection == null) {
            throw new IllegalStateException("No data connection named " + name);
        }
        return connection;
    }

    @Override
    public java.sql.Connection createConnection() throws Exception {
        return getConnection().createConnection();
    }

    @Override
    public void testConnection() throws Exception {
        getConnection().testConnection();
    }

    @Override
    public String[] summary(String... schema) {
        return getConnection().summary(schema);
    }

    @Override
    public String getDriver() {
        return getConnection().getDriver();
    }

    @Override
    public String getOriginalCharsetName() {
        return getConnection().getOriginalCharsetName();
    }

    @Override
    public String getNewCharsetName() {
        return getConnection().getNewCharsetName();
    }

    @Override
    public String feature() {
        return getConnection().feature();
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "DatabaseName".equals(reader.getTagName())) {
            name = reader.getElementValue();
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("DatabaseName").textNode(name).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
