/*
 * Abstract column index: subclasses implement build, which reports failure as IndexException, and
 * the two lookups that return the first matching row or every matching row for a key.
 */
package com.fr.general.data.index;

/**
 * An index on one column of a data model.
 */
public abstract class IndexAbstract {

    /**
     * @return the first row whose column holds the key, -1 when none does
     */
    public abstract int search(Object keyValue);

    /**
     * @return all rows whose column holds the key, ascending
     */
    public abstract int[] searchAll(Object keyValue);

    public abstract void build() throws IndexException;
}
