package com.fr.general.data;

/**
 * The values of one row, by column.
 */
public interface RowData {

    /**
     * @return the value of the column, from 0
     */
    Object getColumnData(int columnIndex);
}
