/*
 * Indexes one column of a model by hashing. buildIndex reads every row once and groups the row
 * numbers under the IndexKey of each cell value; search and searchAll then answer with a single
 * map lookup. Until buildIndex has run, every search comes back empty. The rows of each key are
 * kept in ascending order, so search gives the lowest matching row.
 */
package com.fr.data.index.hash;

import com.fr.data.index.AbstractIndex;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.data.index.IndexException;
import com.fr.stable.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of each value of a column, by the value's {@link IndexKey}.
 */
public class HashIndex extends AbstractIndex {

    /**
     * One shared empty result for keys with no rows, so a miss allocates nothing.
     */
    private static final int[] NONE = new int[0];

    private final Map<IndexKey, int[]> rows = new HashMap<IndexKey, int[]>();

    public HashIndex(DataModel dataModel, int column) {
        super(dataModel, column);
    }

    /**
     * @throws IndexException when a row of the model cannot be read
     */
    @Override
    public void buildIndex() throws IndexException {
        // Rows are first gathered into lists, and the live map is cleared only after the whole
        // column has been read, so a read failure leaves the previous index in place.
        Map<IndexKey, List<Integer>> lists = new HashMap<IndexKey, List<Integer>>();
        try {
            for (int r = 0; dataModel.hasRow(r); r++) {
                IndexKey key = IndexKeyFactory.createKey(dataModel.getValueAt(r, column));
                List<Integer> list = lists.get(key);
                if (list == null) {
                    lists.put(key, list = new ArrayList<Integer>());
                }
                list.add(r);
            }
        } catch (TableDataException e) {
            throw new IndexException("cannot index column " + column + ": " + e.getMessage(), e);
        }
        rows.clear();
        for (Map.Entry<IndexKey, List<Integer>> entry : lists.entrySet()) {
            // Values A, B, A in rows 0, 1, 2 give A → [0, 2] and B → [1].
            rows.put(entry.getKey(), ArrayUtils.toPrimitive(entry.getValue().toArray(new Integer[0])));
        }
    }

    @Override
    public int search(Object keyValue) {
        int[] found = searchAll(keyValue);
        return found.length == 0 ? -1 : found[0];
    }

    @Override
    public int[] searchAll(Object keyValue) {
        int[] found = rows.get(IndexKeyFactory.createKey(keyValue));
        return found == null ? NONE : found;
    }
}
