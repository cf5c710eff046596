/*
 * Declares the data operations that design tools call for database connections, table data and
 * stored procedures; DataOperator implements it, and DataOperator.getInstance returns the
 * implementation registered in the current WorkContext when one exists.
 */
package com.fr.data.operator;

import com.fr.base.StoreProcedureParameter;
import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.base.key.check.DataBaseDetail;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.storeproc.ProcedureDataModel;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.general.data.TableDataException;
import com.fr.stable.ParameterProvider;

import java.util.List;
import java.util.Map;

public interface DataOperatorProvider {
    /**
     * In DataOperator, false covers a test that throws, one that is interrupted, and one that
     * exceeds the 30-second limit.
     */
    boolean testConnection(com.fr.data.impl.Connection database);

    String[] getTableSchema(com.fr.data.impl.Connection database);

    String[] getTableSummary(com.fr.data.impl.Connection database, String... schema);

    /**
     * One array per requested schema, in schemaList order; an empty schemaList gives a single
     * array fetched without a schema.
     */
    List<TableProcedure[]> getProcedures(com.fr.data.impl.Connection datasource, final String[] schemaList,
                                         final boolean rest, final boolean isOracleSysSpace);

    /**
     * DataOperator accepts TABLE, VIEW, PROCEDURE or ALLTABLE as tableType and returns null for
     * any other value.
     */
    TableProcedure[] getTableProcedure(com.fr.data.impl.Connection database, final String tableType,
                                       final String schema);

    EmbeddedTableData previewTableData(TableData tableData, Map parameterMap, int toLine) throws TableDataException;

    /**
     * For database table data, DataOperator turns fromLine and toLine into row-range SQL when
     * fromLine is at least 0 and toLine is not below it.
     */
    TableData previewTableData(TableData tableData, Map parameterMap, int fromLine, int toLine,
                               String[] keys, int[] valueColumns) throws TableDataException;

    ParameterProvider[] getTableDataParameters(TableData tableData);

    ParameterProvider[] getStoreProcedureParameters(StoreProcedure storeProcedure);

    EmbeddedTableData previewTableData(TableDataSource tds, Object tableData,
                                       Map parameterMap, int toLine) throws TableDataException;

    EmbeddedTableData previewTableData(TableDataSource tds, Object tableData,
                                       Map parameterMap, int fromLine, int toLine,
                                       String[] key, int[] valueColumns) throws TableDataException;

    String[] getColumns(String conName, String schemaName, String tableName);

    String getProcedureText(String connectionName, String procName);

    StoreProcedureParameter[] getStoreProcedureDeclarationParameters(
            String connectionName, String procName, String defaultName);

    ProcedureDataModel[] previewProcedureDataModel(StoreProcedure storeProcedure, Map parameterMap, int rowCount);

    /**
     * When this flag is true, DataOperator skips fetching the user schema and reports an empty
     * schema array.
     */
    DataBaseDetail getDataBaseDetail(com.fr.data.impl.Connection database, boolean showUserSchema);

}
