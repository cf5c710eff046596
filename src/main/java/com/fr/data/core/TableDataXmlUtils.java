/*
 * Writes table data, connections and stored procedures as elements carrying name and class
 * attributes. On read it makes the object from the class attribute and then lets the reader fill
 * it. Table data whose class cannot be made becomes a TableDataErrorMarker, while a connection
 * that fails is logged and returned as null.
 */
package com.fr.data.core;

import com.fr.base.TableData;
import com.fr.data.impl.Connection;
import com.fr.data.impl.TableDataErrorMarker;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.general.GeneralUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Reads and writes table data, connections and procedures as elements that name their class.
 */
public class TableDataXmlUtils {

    /**
     * A table data whose class cannot be loaded is kept as it was read, to be written back.
     */
    public static TableData readXMLTableData(XMLableReader reader) {
        // Any failure to load or instantiate, including a missing class attribute, yields null
        // here.
        TableData tableData = newTableData(reader.getAttrAsString("class", null));
        if (tableData == null) {
            return TableDataErrorMarker.build(reader);
        }
        // Fields are read only once the instance exists.
        reader.readXMLObject(tableData);
        return tableData;
    }

    private static TableData newTableData(String className) {
        try {
            return (TableData) GeneralUtils.classForName(className).newInstance();
        } catch (Exception e) {
            // Nothing is logged here; readXMLTableData handles the null.
            return null;
        }
    }

    public static void writeXMLTableData(XMLPrintWriter writer, TableData tableData, String name) {
        writeXMLable(writer, "TableData", tableData, name);
    }

    /**
     * @return the connection of the class the element names, null when it cannot be made
     */
    public static Connection readXMLConnection(XMLableReader reader) {
        String className = reader.getAttrAsString("class", null);
        try {
            // The cast and the field reading share one try, so a failure in either returns null.
            Connection connection = (Connection) GeneralUtils.classForName(className).newInstance();
            reader.readXMLObject(connection);
            return connection;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Cannot read connection of class " + className, e);
            return null;
        }
    }

    public static void writeXMLConnection(XMLPrintWriter writer, Connection connection, String name) {
        writeXMLable(writer, "Connection", connection, name);
    }

    public static void writeXMLStoreProcedure(XMLPrintWriter writer, StoreProcedure procedure, String name) {
        writeXMLable(writer, "StoreProcedure", procedure, name);
    }

    private static void writeXMLable(XMLPrintWriter writer, String tag, XMLable xmlable, String name) {
        // E.g. writeXMLConnection(writer, c, "db") opens a Connection element with name db and the
        // connection's class name, the attribute the read methods instantiate from.
        writer.startTAG(tag).attr("name", name).attr("class", xmlable.getClass().getName());
        xmlable.writeXML(writer);
        // end closes the element opened above, after the object's own XML.
        writer.end();
    }
}
