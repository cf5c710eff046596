/*
 * Tests the marker for table data whose class cannot be loaded. When the class named in the XML
 * does not load, build returns a marker that keeps the element's children verbatim. The marker
 * writes them back under its own class name, with the missing class in oriClass. When oriClass
 * names a class that does load, build returns an instance of that class, filled by its own
 * readXML. The write helper wraps the data's output in a named TableData element.
 */
package com.fr.data.impl;

import com.fr.data.AbstractParameterTableData;
import com.fr.base.TableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.Test;

import java.io.StringWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TableDataErrorMarkerTest {

    private static TableData read(String xml) throws Exception {
        return TableDataErrorMarker.build(XMLableReader.createXMLableReader(xml));
    }

    private static String write(TableData data) {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG("TableData").attr("name", "ds1").attr("class", data.getClass().getName());
        data.writeXML(writer);
        writer.end();
        writer.flush();
        return out.toString();
    }

    @Test
    public void keepsTheXmlOfAMissingClassAndWritesItBack() throws Exception {
        TableData data = read("<TableData name=\"ds1\" class=\"com.acme.MissingTableData\">"
                + "<Connection db=\"a&amp;b\"><Query><![CDATA[select * from t where x < 1]]></Query></Connection>"
                + "<Empty/></TableData>");
        assertTrue(data instanceof TableDataErrorMarker);
        String xml = write(data);
        // The CDATA comes back as escaped text, with "<" turned into "&lt;", and the element gains
        // oriClass, naming the class that did not load.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<TableData name=\"ds1\" class=\"com.fr.data.impl.TableDataErrorMarker\" oriClass=\"com.acme.MissingTableData\">\n"
                + "\t<Connection db=\"a&amp;b\">\n"
                + "\t\t<Query>select * from t where x &lt; 1</Query>\n"
                + "\t</Connection>\n"
                + "\t<Empty/>\n"
                + "</TableData>", xml);
        // read again, the kept class is still missing: the same XML comes back
        assertEquals(xml, write(read(xml)));
    }

    @Test
    public void givesTheRealObjectOnceTheClassLoads() throws Exception {
        TableData data = read("<TableData class=\"com.fr.data.impl.TableDataErrorMarker\" oriClass=\""
                + Found.class.getName() + "\"><Child v=\"7\"/></TableData>");
        assertTrue(data instanceof Found);
        // Found reads its Child attribute itself, so this value shows that its readXML ran on the
        // kept children.
        assertEquals("7", ((Found) data).value);
    }

    /**
     * It is public and static, so it can be created from its class name alone.
     */
    public static class Found extends AbstractParameterTableData {
        String value;

        public DataModel createDataModel(Calculator calculator) {
            return DataModel.EMPTY_DATAMODEL;
        }

        public void readXML(XMLableReader reader) {
            if (reader.isChildNode() && "Child".equals(reader.getTagName())) {
                value = reader.getAttrAsString("v", null);
            }
        }

        public void writeXML(XMLPrintWriter writer) {
        }

        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
