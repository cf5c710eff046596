/*
 * A table whose column names, column classes and rows are held in memory and in the template XML,
 * and which serves as its own data model. embedify copies either another table data's model or a
 * JDBC result set into a new instance. Column classes come from the first non-null value of each
 * column when data are set, or from the RowData element when read from XML. Rows are lists indexed
 * by column, in the order of columnNames.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.data.AbstractDataModel;
import com.fr.data.DataBaseUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * Table data held in the template itself.
 */
public class EmbeddedTableData extends AbstractDataModel implements TableData {

    /**
     * The name under which a column class is written; {@link #classForName} reads it back.
     */
    public static final Function<Class, String> CLASS2NAME = new Function<Class, String>() {
        @Override
        public String apply(Class type) {
            // The fully qualified name, e.g. java.lang.String, which classForName can load again.
            return type.getName();
        }
    };

    private String name;
    private List<String> columnNames = new ArrayList<String>();
    /**
     * Parallel to columnNames: the class at index c is the class of column c.
     */
    private List<Class> columnClasses = new ArrayList<Class>();
    /**
     * Each row is a list holding one value per column.
     */
    private List<List> rows = new ArrayList<List>();

    public static Class classForName(String name) throws ClassNotFoundException {
        // Surrounding whitespace is trimmed first, since names read from text may carry it.
        return GeneralUtils.classForName(name.trim());
    }

    /**
     * Copies the data of the table data into a new embedded table.
     *
     * @param rowCount how many rows to copy, all when negative
     */
    public static EmbeddedTableData embedify(TableData tableData, Calculator calculator, int rowCount)
            throws TableDataException {
        // The model is always released in finally, even when copying fails, and a failing release
        // is rethrown as TableDataException.
        DataModel model = tableData.createDataModel(calculator);
        try {
            String[] columnNames = new String[model.getColumnCount()];
            for (int c = 0; c < columnNames.length; c++) {
                columnNames[c] = model.getColumnName(c);
            }
            List<List> rows = new ArrayList<List>();
            // all rows: counted first, so that a model reading them lazily checks its limits
            int count = rowCount < 0 ? model.getRowCount() : rowCount;
            // Copying stops at the count or at the first missing row, whichever comes first: a
            // rowCount of 100 on a 40-row model gives 40 rows, and 0 gives none.
            for (int r = 0; r < count && model.hasRow(r); r++) {
                List row = new ArrayList();
                for (int c = 0; c < columnNames.length; c++) {
                    row.add(model.getValueAt(r, c));
                }
                rows.add(row);
            }
            EmbeddedTableData embedded = new EmbeddedTableData();
            // The new table has no name, and its column classes come from the copied values.
            embedded.addColumnNameAndData(columnNames, rows, null);
            return embedded;
        } finally {
            try {
                model.release();
            } catch (Exception e) {
                throw new TableDataException(e.getMessage(), e);
            }
        }
    }

    /**
     * Reads the columns and all the rows of the result set into a new embedded table.
     */
    public static EmbeddedTableData embedify(ResultSet resultSet) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        String[] columnNames = new String[metaData.getColumnCount()];
        for (int i = 0; i < columnNames.length; i++) {
            // Labels rather than names, so aliases in the query become the column names.
            columnNames[i] = metaData.getColumnLabel(i + 1);
        }
        List<List> rows = new ArrayList<List>();
        // Reads from the result set's current position to its end. The result set is not closed
        // here.
        while (resultSet.next()) {
            List row = new ArrayList();
            for (int i = 0; i < columnNames.length; i++) {
                // Values pass through resolveOtherValue, as SQLTypeHandlerFactory does, while
                // their row is current.
                row.add(DataBaseUtils.resolveOtherValue(resultSet.getObject(i + 1), false, false, null, false, null));
            }
            rows.add(row);
        }
        EmbeddedTableData data = new EmbeddedTableData();
        data.addColumnNameAndData(columnNames, rows, null);
        return data;
    }

    /**
     * Sets the columns and, when data are given, the rows, each a list of values. A column takes
     * the class of its first value, String when it has none.
     */
    public void addColumnNameAndData(String[] columnNames, List<List> data, String name) {
        // The column names are copied, but the row list is kept as given, so later changes to it
        // show in this table.
        this.columnNames = new ArrayList<String>(Arrays.asList(columnNames));
        this.rows = data == null ? new ArrayList<List>() : data;
        this.columnClasses = new ArrayList<Class>();
        for (int c = 0; c < columnNames.length; c++) {
            // A column with no non-null value stays String: rows [[null, 2], [1.5, 3]] give the
            // classes Double and Integer.
            Class type = String.class;
            for (List row : rows) {
                // Every row must hold at least as many values as there are columns, or get fails
                // with an index exception.
                if (row.get(c) != null) {
                    type = row.get(c).getClass();
                    break;
                }
            }
            this.columnClasses.add(type);
        }
        this.name = name;
    }

    @Override
    public int getColumnCount() {
        return columnNames.size();
    }

    @Override
    public String getColumnName(int columnIndex) {
        return columnNames.get(columnIndex);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public boolean hasRow(int rowIndex) {
        // Negative and past-the-end indexes give false instead of failing.
        return rowIndex >= 0 && rowIndex < rows.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Unlike hasRow, an index out of range fails with an index exception.
        return rows.get(rowIndex).get(columnIndex);
    }

    @Override
    public DataModel createDataModel(Calculator calculator) {
        // The table is its own model, so the calculator plays no part and every caller shares this
        // instance.
        return this;
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        return new ParameterProvider[0];
    }

    /**
     * Reads the columns and rows; the name is the one of the element that holds them.
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            name = reader.getAttrAsString("name", null);
        } else if (reader.isChildNode()) {
            if ("ColumnName".equals(reader.getTagName())) {
                // Each ColumnName element appends a column in document order, so reading into a
                // table that already has columns adds to them.
                columnNames.add(reader.getAttrAsString("name", null));
            } else if ("RowData".equals(reader.getTagName())) {
                RowDataWrapper wrapper = new RowDataWrapper();
                // The class list is replaced and handed to the wrapper, which fills it while
                // reading. The rows it read then replace the current ones.
                columnClasses = new ArrayList<Class>();
                wrapper.setColumnClassList(columnClasses);
                reader.readXMLObject(wrapper);
                rows = wrapper.getRowData();
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (String columnName : columnNames) {
            writer.startTAG("ColumnName").attr("name", columnName).end();
        }
        // Rows are written through the same wrapper type that reads them, with the column classes
        // alongside.
        RowDataWrapper wrapper = new RowDataWrapper();
        wrapper.setColumnClassList(columnClasses);
        wrapper.setRowData(rows);
        wrapper.writeXML(writer);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        EmbeddedTableData cloned = (EmbeddedTableData) super.clone();
        // The lists are copied, so adding or removing on the clone leaves the original alone. The
        // row lists inside are shared, though, so changing a value in a row shows in both.
        cloned.columnNames = new ArrayList<String>(columnNames);
        cloned.columnClasses = new ArrayList<Class>(columnClasses);
        cloned.rows = new ArrayList<List>(rows);
        return cloned;
    }
}
