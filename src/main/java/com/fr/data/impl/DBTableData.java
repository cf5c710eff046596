package com.fr.data.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Table data given by an SQL query on a database connection.
 */
public class DBTableData extends AbstractParameterTableData {

    private Conf<Connection> database = Holders.obj(null, Connection.class);
    private Conf<String> query = Holders.simple(null);

    public DBTableData() {
    }

    public DBTableData(Connection database, String query) {
        this.database.set(database);
        this.query.set(query);
    }

    public Connection getDatabase() {
        return database.get();
    }

    public String getQuery() {
        return query.get();
    }

    public void setQuery(String query) {
        this.query.set(query);
    }

    /**
     * Runs the query and holds its columns and rows.
     */
    @Override
    public DataModel createDataModel(Calculator calculator) {
        java.sql.Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getDatabase().createConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(getQuery());
            return EmbeddedTableData.embedify(resultSet);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            DBUtils.closeResultSet(resultSet);
            DBUtils.closeStatement(statement);
            DBUtils.closeConnection(connection);
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Connection".equals(reader.getTagName())) {
                database.set(TableDataXmlUtils.readXMLConnection(reader));
            } else if ("Query".equals(reader.getTagName())) {
                query.set(reader.getElementValue());
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (getDatabase() != null) {
            TableDataXmlUtils.writeXMLConnection(writer, getDatabase(), null);
        }
        writer.startTAG("Query").textNode(getQuery()).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DBTableData cloned = (DBTableData) super.clone();
        cloned.database = (Conf<Connection>) database.clone();
        cloned.query = (Conf<String>) query.clone();
        return cloned;
    }
}
