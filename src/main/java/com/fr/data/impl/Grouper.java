package com.fr.data.impl;

/**
 * Collects the values of one column into groups while a result set is walked, e.g. to sum them.
 */
public interface Grouper {

    /**
     * @param rowCount the row, from 1
     */
    void cal_when_traverse_result(GroupList list, Object value, int rowCount);

    /**
     * Completes a group once all rows are read, e.g. an average.
     */
    void cal_after_traverse_result(GroupList list);
}
