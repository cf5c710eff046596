/*
 * Holds the rows and column classes of an embedded table and saves them as a RowData XML element.
 * Its ColumnTypes attribute names the classes, and its body carries the UTF-8 bytes of the text
 * form produced by RowDataHelper. readXML rebuilds the classes from that attribute before parsing
 * the body, because the readers for each column depend on them.
 */
package com.fr.data.impl;

import com.fr.data.dao.UniqueKey;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RowDataWrapper extends UniqueKey implements XMLable {
    private List rowData = new ArrayList();
    private List columnClassList = new ArrayList();

    public RowDataWrapper() {
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setColumnClassList(List columnClassList) {
        this.columnClassList = columnClassList;
    }

    public void setRowData(List data) {
        this.rowData = data;
    }

    public List getRowData() {
        return this.rowData;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String columnTypes = reader.getAttrAsString("ColumnTypes", "");
            // Class names are taken only while the list is empty, so a repeated read does not
            // append duplicates. A name that fails to resolve still takes its slot, as String,
            // which keeps the indexes aligned with the cells.
            if (!StringUtils.isEmpty(columnTypes) && this.columnClassList.size() == 0) {
                String[] cts = StableUtils.splitString(columnTypes, ",");

                for (int i = 0; i < cts.length; ++i) {
                    try {
                        this.columnClassList.add(EmbeddedTableData.classForName(cts[i]));
                    } catch (Exception e) {
                        this.columnClassList.add(String.class);
                    }
                }
            }

            if ("RowData".equals(reader.getTagName())) {
                RowDataHelper.readRowData(reader, this.rowData, this.columnClassList);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("RowData");
        writer.attr("ColumnTypes", StableUtils.join(StableUtils.map(this.columnClassList, EmbeddedTableData.CLASS2NAME), ","));
        StringBuffer sb = new StringBuffer();
        RowDataHelper.writeAllData(sb, this.rowData, this.columnClassList);

        try {
            GeneralXMLTools.writeByteArray(writer, sb.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

        writer.end();
    }

    /**
     * Both lists are copied, so adding or removing rows in the clone leaves this instance alone.
     * The row lists inside them are still shared.
     */
    public Object clone() throws CloneNotSupportedException {
        RowDataWrapper cloned = (RowDataWrapper) super.clone();
        if (this.rowData != null) {
            cloned.rowData = new ArrayList(this.rowData);
        }
        if (this.columnClassList != null) {
            cloned.columnClassList = new ArrayList(this.columnClassList);
        }
        return cloned;
    }
}
