package com.fr.data;

/**
 * The source, e.g. a template, whose table data a calculation reads.
 */
public interface TableDataSource {

    /**
     * The calculator attribute that holds the current source.
     */
    Object KEY = new Object();
}
