/*
 * Table data defined by a configured connection and an SQL query, both held in configuration
 * holders. createDataModel hands out a model that runs the query when first asked and keeps every
 * row it reads in a list. Reading XML fills the holders child by child, and writing emits the
 * connection element only when one is set.
 */
package com.fr.data.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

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
     * The rows of the query, read as they are asked for.
     */
    @Override
    public DataModel createDataModel(Calculator calculator) {
        // Each call builds a new model, so two calls share no rows.
        return createCacheableDBResultSet(getDatabase(), getQuery(), System.nanoTime());
    }

    /**
     * A model that runs the query when first asked and keeps the rows it read, so that it can be
     * shared and cached (see CacheManager).
     *
     * @param startNanoTime when the request for the data began
     */
    public static AbstractDBDataModel createCacheableDBResultSet(Connection database, String query, long startNanoTime) {
        return new CacheableDBDataModel(database, query);
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Connection".equals(reader.getTagName())) {
                database.set(TableDataXmlUtils.readXMLConnection(reader));
            } else if ("Query".equals(reader.getTagName())) {
                // Child elements other than Connection and Query are passed over.
                query.set(reader.getElementValue());
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (getDatabase() != null) {
            // Without a connection no Connection element is written, so reading back leaves that
            // holder empty.
            TableDataXmlUtils.writeXMLConnection(writer, getDatabase(), null);
        }
        writer.startTAG("Query").textNode(getQuery()).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DBTableData cloned = (DBTableData) super.clone();
        // Each holder is replaced by its own clone rather than shared with the original.
        cloned.database = (Conf<Connection>) database.clone();
        cloned.query = (Conf<String>) query.clone();
        return cloned;
    }

    /**
     * Keeps the rows read so far in row_list, so rows already read are served without asking the
     * database again.
     */
    private static class CacheableDBDataModel extends AbstractCacheDBDataModel {

        CacheableDBDataModel(Connection database, String query) {
            super(database, query);
        }

        @Override
        protected void initRowValueStatus() {
            // The rows are gathered in a fresh, empty list.
            row_list = new ArrayList();
        }

        @Override
        protected boolean hasRow_alreadyCachedData(int rowIndex) {
            // A row counts as cached once its index falls inside the list: with 5 rows read, index
            // 4 is cached and 5 is not.
            return row_list != null && rowIndex < row_list.size();
        }

        /**
         * Reads all the rows first.
         */
        @Override
        public int getRowCount() throws TableDataException {
            hasRow(Integer.MAX_VALUE);
            // When no list was ever made, the count is 0.
            return row_list == null ? 0 : row_list.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
            // Past the last row the value is null. columnIndex counts from 0 into the stored row
            // array.
            return hasRow(rowIndex) ? ((Object[]) row_list.get(rowIndex))[columnIndex] : null;
        }
    }
}
