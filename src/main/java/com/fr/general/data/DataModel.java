package com.fr.general.data;

/**
 * The rows and columns that table data give.
 */
public interface DataModel {

    /**
     * A model without rows or columns.
     */
    DataModel EMPTY_DATAMODEL = new DataModel() {
    };
}
