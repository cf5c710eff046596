/*
 * A table data placeholder that delegates all XML reading and writing to a ClassNotFoundHolder and
 * yields an empty data model when evaluated.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.data.AbstractParameterTableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.AssistUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.ClassNotFoundHolder;

public class TableDataErrorMarker extends AbstractParameterTableData implements XMLable {
    private ClassNotFoundHolder<TableData> holder = new ClassNotFoundHolder<>(new String[]{"name"});

    private TableDataErrorMarker() {
    }

    /**
     * Reads the current element into a fresh marker, then returns whatever the holder's getTarget
     * gives for that marker.
     */
    public static TableData build(XMLableReader reader) {
        TableDataErrorMarker marker = new TableDataErrorMarker();
        reader.readXMLObject(marker);
        return (TableData)marker.holder.getTarget(marker);
    }

    public ClassNotFoundHolder<TableData> getHolder() {
        return this.holder;
    }

    /**
     * The holder is cloned too, so changes to the holder of a clone do not reach the original.
     */
    public Object clone() throws CloneNotSupportedException {
        TableDataErrorMarker marker = (TableDataErrorMarker)super.clone();
        marker.holder = this.holder.clone();
        return marker;
    }

    /**
     * Two markers are equal only when the parent equality holds and their holders match. hashCode
     * adds the hash of the holder to stay consistent with this.
     */
    public boolean equals(Object obj) {
        return super.equals(obj) && obj instanceof TableDataErrorMarker && AssistUtils.equals(this.holder, ((TableDataErrorMarker)obj).holder);
    }

    public int hashCode() {
        return super.hashCode() + AssistUtils.hashCode(this.holder);
    }

    public void readXML(XMLableReader reader) {
        this.holder.readXML(reader);
    }

    public void writeXML(XMLPrintWriter writer) {
        this.holder.writeXML(writer);
    }

    public DataModel createDataModel(Calculator calculator) {
        return DataModel.EMPTY_DATAMODEL;
    }
}
