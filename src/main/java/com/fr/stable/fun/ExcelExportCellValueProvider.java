package com.fr.stable.fun;

/**
 * Adds attributes to each cell exported to Excel.
 */
public interface ExcelExportCellValueProvider extends Provider {
}
