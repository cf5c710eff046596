/*
 * Maps keys to values for lookup, storing every key as its text, so a lookup by 1 finds an entry
 * put under "1". Insertion order is kept, so the XML is written in the order the entries were
 * added. The dictionary depends on no other data, so dependence analysis has nothing to report.
 */
package com.fr.data.impl;

import com.fr.data.Dictionary;
import com.fr.general.GeneralUtils;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dictionary whose entries are given one by one; keys match by their text, so 1 and "1" are
 * the same key. Kept in XML as elements &lt;Dict key="..." value="..."/&gt;.
 */
public class CustomDictionary implements Dictionary {

    private LinkedHashMap<String, Object> entries = new LinkedHashMap<String, Object>();

    public void put(Object key, Object value) {
        // Putting a key whose text equals an existing key replaces the value but keeps the entry's
        // position.
        entries.put(GeneralUtils.objectToString(key), value);
    }

    @Override
    public Object get(Object key, Calculator calculator) {
        // The calculator plays no part, and a missing key gives null.
        return entries.get(GeneralUtils.objectToString(key));
    }

    @Override
    public void analyzeCorrelative(CalculatorProvider calculator, ExTool tool, ColumnRow src) {
    }

    @Override
    public String[] dependence(CalculatorProvider calculator) {
        return new String[0];
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Dict".equals(reader.getTagName())) {
            // Each Dict element adds one entry. A missing key attribute becomes the empty-string
            // key and a missing value becomes null. Values always come back as strings.
            entries.put(reader.getAttrAsString("key", ""), reader.getAttrAsString("value", null));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            // Values are written as their text, so a number put in comes back as its text after a
            // round trip.
            writer.startTAG("Dict").attr("key", entry.getKey()).attr("value", GeneralUtils.objectToString(entry.getValue())).end();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Map equality ignores order, so two dictionaries with the same entries in a different
        // order are equal.
        return obj instanceof CustomDictionary && entries.equals(((CustomDictionary) obj).entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CustomDictionary cloned = (CustomDictionary) super.clone();
        // The map is copied so that puts on the clone leave the original alone. The values
        // themselves are shared.
        cloned.entries = new LinkedHashMap<String, Object>(entries);
        return cloned;
    }
}
