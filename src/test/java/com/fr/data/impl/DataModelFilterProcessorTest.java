/*
 * Tests index-based row filtering through the plugin filter base, and the index that filtering
 * relies on. The processor gets an "equals" condition on a column; the cases show the matching
 * rows coming back for an indexed column, and the given rows coming back unchanged for an unknown
 * column or a partial row set. IndexedCities answers the lookup by building an IntelligentIndex
 * over the column on each call. The second test checks the index alone: numbers and dates that are
 * equal in value match whatever type they are stored as, and a row that throws while the index is
 * built does not stop the search over the others.
 */
package com.fr.data.impl;

import com.fr.base.Formula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.data.AbstractDataModel;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Compare;
import com.fr.general.FArray;
import com.fr.data.index.IntelligentIndex;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.data.index.IndexException;
import com.fr.general.data.index.IndexDataModel;
import com.fr.script.Calculator;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Rows of an indexed data model filtered through the plugin base of the index filters.
 */
public class DataModelFilterProcessorTest {

    /**
     * An empty anonymous subclass is enough, because the method under test comes from the base
     * class.
     */
    private final AbstractDataModelFilterProcessor processor = new AbstractDataModelFilterProcessor() {
    };

    @Test
    public void equalityOnAnIndexedColumnGivesItsRowsElseAllRows() throws Exception {
        IndexedCities cities = new IndexedCities();
        cities.addColumnNameAndData(new String[]{"ID", "NAME"}, new ArrayList<List>(Arrays.<List>asList(
                Arrays.asList(1, "Oslo"), Arrays.asList(2, "Rome"), Arrays.asList(3, "Lima"), Arrays.asList(4, "Rome"))), null);
        int[] all = {0, 1, 2, 3};
        Calculator calculator = Calculator.createCalculator();
        calculator.pushNameSpace(ParameterMapNameSpace.create(Collections.singletonMap("city", "Rome")));

        // The formula resolves $city through the calculator's name space to "Rome", which sits in
        // rows 1 and 3.
        assertArrayEquals(new int[]{1, 3}, filter("NAME", new Formula("=$city"), cities, all, calculator));
        // An array value matches each element in turn: "Lima" gives row 2, then "Rome" gives rows
        // 1 and 3, in that order.
        assertArrayEquals(new int[]{2, 1, 3}, filter("NAME", new FArray<Object>(Arrays.<Object>asList("Lima", "Rome")), cities, all, calculator));
        // A value found in no row gives an empty array, not all rows.
        assertArrayEquals(new int[0], filter("NAME", "Kyiv", cities, all, calculator));
        // The model has no CODE column, so nothing is filtered and every row comes back.
        assertArrayEquals(all, filter("CODE", "Rome", cities, all, calculator));
        // When the starting set is smaller than the table, it comes back as given, even though row
        // 0 is not "Rome".
        assertArrayEquals(new int[]{0, 1}, filter("NAME", "Rome", cities, new int[]{0, 1}, calculator));
    }

    private int[] filter(String column, Object value, DataModel model, int[] rows, Calculator calculator) {
        return processor.getFilterRowsByIndex(new CommonCondition(column, new Compare(Compare.EQUALS, value)), model, rows, calculator);
    }

    @Test
    public void indexMatchesEqualNumbersAndDatesOfAnyTypeAndFallsBackToScanning() throws Exception {
        EmbeddedTableData values = new EmbeddedTableData();
        values.addColumnNameAndData(new String[]{"V"}, new ArrayList<List>(Arrays.<List>asList(Arrays.asList(12),
                Arrays.asList("12.0"), Arrays.asList("2024-05-01"), Arrays.asList(new Date(1714521600000L - TimeZone.getDefault().getOffset(1714521600000L))))), null);
        IntelligentIndex index = new IntelligentIndex(values, 0);
        index.buildIndex();
        // Both 12 stored as an Integer and "12.0" stored as text count as equal to 12.0.
        assertArrayEquals(new int[]{0, 1}, index.searchAll(12.0));
        // The date string matches both the text date and the Date object.
        assertArrayEquals(new int[]{2, 3}, index.searchAll("2024-05-01 00:00:00"));

        DataModel broken = new AbstractDataModel() {
            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public String getColumnName(int columnIndex) {
                return "V";
            }

            @Override
            public int getRowCount() {
                return 3;
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
                if (rowIndex == 2) {
                    throw new TableDataException("unreadable row");
                }
                return rowIndex == 0 ? "a" : "b";
            }
        };
        index = new IntelligentIndex(broken, 0);
        index.buildIndex();
        // Row 2 throws while the index is built, yet the build finishes and "b" is found at row 1,
        // the only readable row holding it.
        assertEquals(1, index.search("b"));
    }

    private static class IndexedCities extends EmbeddedTableData implements IndexDataModel {

        @Override
        public int[] getAllRowByKey(Object key, int columnIndex) throws TableDataException {
            // A new index is built on every call, so the result always follows the current data.
            IntelligentIndex index = new IntelligentIndex(this, columnIndex);
            try {
                index.buildIndex();
            } catch (IndexException e) {
                // Build failures are rethrown as TableDataException, the only checked type this
                // interface method declares.
                throw new TableDataException(e.getMessage(), e);
            }
            return index.searchAll(key);
        }
    }
}
