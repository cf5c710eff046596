package com.fr.data.impl;

import com.fr.base.Formula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Compare;
import com.fr.general.FArray;
import com.fr.general.data.DataModel;
import com.fr.general.data.index.IndexDataModel;
import com.fr.script.Calculator;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;

/**
 * Rows of an indexed data model filtered through the plugin base of the index filters.
 */
public class DataModelFilterProcessorTest {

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

        assertArrayEquals(new int[]{1, 3}, filter("NAME", new Formula("=$city"), cities, all, calculator));
        assertArrayEquals(new int[]{2, 1, 3}, filter("NAME", new FArray<Object>(Arrays.<Object>asList("Lima", "Rome")), cities, all, calculator));
        assertArrayEquals(new int[0], filter("NAME", "Kyiv", cities, all, calculator));
        assertArrayEquals(all, filter("CODE", "Rome", cities, all, calculator));
        assertArrayEquals(new int[]{0, 1}, filter("NAME", "Rome", cities, new int[]{0, 1}, calculator));
    }

    private int[] filter(String column, Object value, DataModel model, int[] rows, Calculator calculator) {
        return processor.getFilterRowsByIndex(new CommonCondition(column, new Compare(Compare.EQUALS, value)), model, rows, calculator);
    }

    private static class IndexedCities extends EmbeddedTableData implements IndexDataModel {

        @Override
        public int[] getAllRowByKey(Object key, int columnIndex) {
            List<Integer> rows = new ArrayList<Integer>();
            for (int r = 0; r < getRowCount(); r++) {
                if (key.equals(getValueAt(r, columnIndex))) {
                    rows.add(r);
                }
            }
            return rows.stream().mapToInt(Integer::intValue).toArray();
        }
    }
}
