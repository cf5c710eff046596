/*
 * Collects column values in call order, so the nth addColumnData becomes column n, counted from 0.
 */
package com.fr.data;

import com.fr.general.data.RowData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose values are added column by column.
 */
public class ArrayListRowData implements RowData {

    private final List<Object> values = new ArrayList<Object>();

    public void addColumnData(Object value) {
        values.add(value);
    }

    @Override
    public Object getColumnData(int columnIndex) {
        // An index past the added values throws IndexOutOfBoundsException.
        return values.get(columnIndex);
    }
}
