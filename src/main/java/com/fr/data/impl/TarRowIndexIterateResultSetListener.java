/*
 * Adds a target row index to the listener, starting at 0, which subclasses read through
 * getTarRowIndex.
 */
package com.fr.data.impl;

/**
 * A listener that reads up to a target row.
 */
public abstract class TarRowIndexIterateResultSetListener extends IterateResultSetListener {

    private int tarRowIndex;

    public int getTarRowIndex() {
        return tarRowIndex;
    }

    public void setTarRowIndex(int tarRowIndex) {
        this.tarRowIndex = tarRowIndex;
    }
}
