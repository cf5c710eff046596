/*
 * Writes rows of text, integer, decimal, boolean and date cells to XML along with their column
 * classes, then reads them into a new wrapper and expects equal rows. The first text holds a tab,
 * a newline, a space and non-ASCII characters, and the second row has an empty string, so
 * whitespace and encoding must survive the round trip.
 */
package com.fr.data.impl;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.Test;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class RowDataWrapperTest {

    @Test
    public void rowsOfTypedCellsComeBackFromTheirXml() throws Exception {
        Date date = new Date(1520000000000L);
        List rows = new ArrayList();
        // BigDecimal.equals compares scale, so "2.50" must come back with scale 2, not as 2.5.
        rows.add(Arrays.asList("a\tb\nc 中文", 1, new BigDecimal("2.50"), Boolean.TRUE, date));
        rows.add(Arrays.asList("", 2, new BigDecimal("-1"), Boolean.FALSE, date));
        RowDataWrapper wrapper = new RowDataWrapper();
        wrapper.setColumnClassList(new ArrayList(Arrays.asList(String.class, Integer.class, BigDecimal.class, Boolean.class, Date.class)));
        wrapper.setRowData(rows);

        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        wrapper.writeXML(writer);
        // The writer is flushed so the StringWriter holds the whole document before it is read.
        writer.flush();

        RowDataWrapper read = new RowDataWrapper();
        XMLableReader.createXMLableReader(out.toString()).readXMLObject(read);
        assertEquals(rows, read.getRowData());
    }
}
