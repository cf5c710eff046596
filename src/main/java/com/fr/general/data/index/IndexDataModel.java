package com.fr.general.data.index;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;

/**
 * A data model that finds rows by the value of a column through an index.
 */
public interface IndexDataModel extends DataModel {

    /**
     * @return the rows whose column holds the key, ascending
     */
    int[] getAllRowByKey(Object key, int columnIndex) throws TableDataException;
}
