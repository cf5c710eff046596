package com.fr.data.impl;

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

    private Connection database;
    private String query;

    public DBTableData() {
    }

    public DBTableData(Connection database, String query) {
        this.database = database;
        this.query = query;
    }

    public Connection getDatabase() {
        return database;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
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
            connection = database.createConnection();
            statement = connection.createStatement();
            resultSet = statement.executeQuery(query);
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
                database = TableDataXmlUtils.readXMLConnection(reader);
            } else if ("Query".equals(reader.getTagName())) {
                query = reader.getElementValue();
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (database != null) {
            TableDataXmlUtils.writeXMLConnection(writer, database, null);
        }
        writer.startTAG("Query").textNode(query).end();
    }
}
