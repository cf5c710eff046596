/*
 * Defines the hooks a data model calls as it walks a result set. It passes the row's column count,
 * then each column value with its index, and reports failures column by column. checkLastAndBreak
 * can stop the walk, and afterGetValuesByRowIndex can pause it.
 */
package com.fr.data.impl;

import com.fr.general.data.TableDataException;

/**
 * Takes the rows of a result set while a data model walks through it.
 */
public abstract class IterateResultSetListener {

    protected abstract void init();

    /**
     * @return whether the values of the row are wanted
     */
    protected abstract boolean beforeGetValuesByRowIndex(int columnCount);

    /**
     * @param columnIndex from 0
     */
    protected abstract void afterGetValueByColumnRowIndex(Object value, int columnIndex) throws TableDataException;

    /**
     * @return whether the walk ends, with the rest of the rows unread
     */
    protected boolean checkLastAndBreak() {
        // By default the walk never ends early; a subclass overrides this to stop before every row
        // is read.
        return false;
    }

    /**
     * @return whether the walk pauses here, the cursor left open for the next walk
     */
    protected abstract boolean afterGetValuesByRowIndex() throws TableDataException;

    protected abstract void exceptionOnGetValueByColumnRowIndex(int columnIndex);

    protected abstract void afterIterator();
}
