/*
 * Resolves a table data name by asking a Finder that the caller supplies.
 */
package com.fr.data.api;

import com.fr.base.TableData;

/**
 * Finds server table data by name.
 */
public class TableDataAssist {

    /**
     * Looks up where the finder looks.
     */
    public interface Finder {
        TableData findTableData(String name);
    }

    public static TableData findTableDataRecursion(String name, Finder finder) {
        // Makes a single call to the finder and returns its answer unchanged, null included.
        return finder.findTableData(name);
    }
}
