/*
 * Always returns a new HashIndex over the given model and column; no other kind of index is ever
 * chosen.
 */
package com.fr.data.index;

import com.fr.data.index.hash.HashIndex;
import com.fr.general.data.DataModel;
import com.fr.general.data.index.IndexAbstract;

/**
 * Picks the index for a column: a hash of its values.
 */
public class IndexProcessFactory {

    public static IndexAbstract createIndex(DataModel dataModel, int column) {
        return new HashIndex(dataModel, column);
    }
}
