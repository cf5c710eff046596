/*
 * Answers index lookups without storing anything. buildIndex does nothing, and every search scans
 * the model from row 0 while hasRow holds, comparing each cell's IndexKeyFactory key with the key
 * of the sought value. search stops at the first match, and searchAll collects every matching row
 * in ascending order.
 */
package com.fr.data.index;

import com.fr.data.index.hash.IndexKeyFactory;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The index that keeps nothing: each search reads the column row by row.
 */
public class OriginalIndex extends AbstractIndex {

    public OriginalIndex(DataModel dataModel, int column) {
        super(dataModel, column);
    }

    @Override
    public void buildIndex() {
    }

    @Override
    public int search(Object keyValue) {
        int[] rows = find(keyValue, true);
        return rows.length == 0 ? -1 : rows[0];
    }

    @Override
    public int[] searchAll(Object keyValue) {
        return find(keyValue, false);
    }

    private int[] find(Object keyValue, boolean first) {
        Object key = IndexKeyFactory.createKey(keyValue);
        List<Integer> rows = new ArrayList<Integer>();
        try {
            // The loop ends when the rows run out or, when only the first match is wanted, as soon
            // as one row has been collected; a first match at row 3 makes search read rows 0 to 3
            // and return 3.
            for (int r = 0; dataModel.hasRow(r) && !(first && !rows.isEmpty()); r++) {
                if (key.equals(IndexKeyFactory.createKey(dataModel.getValueAt(r, column)))) {
                    rows.add(r);
                }
            }
        } catch (TableDataException e) {
            // Read failures are rethrown unchecked because find declares no checked exception.
            throw new IllegalStateException(e.getMessage(), e);
        }
        return ArrayUtils.toPrimitive(rows.toArray(new Integer[0]));
    }
}
