/*
 * Stands for a connection by its configured name only. Every call looks the name up through the
 * DatasourceManager provider and forwards to the connection it returns, so edits to that
 * connection take effect on the next call. Only the name is stored, as the text of a DatabaseName
 * tag, and clone copies its holder.
 */
package com.fr.data.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.file.DatasourceManager;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A connection named in the configuration; each call goes to the connection the name has at
 * that moment.
 */
public class NameDatabaseConnection extends UniqueKey implements Connection {

    private Conf<String> name = Holders.simple(null);

    public NameDatabaseConnection() {
    }

    public NameDatabaseConnection(String name) {
        this.name.set(name);
    }

    public String getName() {
        return name.get();
    }

    /**
     * @throws IllegalStateException when no connection has the name, or the licence refuses it
     */
    private Connection getConnection() {
        // The name is looked up anew on every call with nothing cached, so two forwarded calls can
        // reach different connections.
        Connection connection = DatasourceManager.getProviderInstance().getConnection(getName());
        if (connection == null) {
            // A missing name raises an exception rather than returning null, so callers of
            // summary, getDriver or feature get that exception too.
            throw new IllegalStateException("No data connection named " + getName());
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
            // The name is the element's text, which matches what writeXML writes with textNode.
            name.set(reader.getElementValue());
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("DatabaseName").textNode(getName()).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        NameDatabaseConnection cloned = (NameDatabaseConnection) super.clone();
        cloned.name = (Conf<String>) name.clone();
        return cloned;
    }
}
