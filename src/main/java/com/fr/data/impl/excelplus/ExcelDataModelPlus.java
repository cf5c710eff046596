/*
 * Exposes the rows of an Excel workbook as a data model and loads them only when first needed.
 * getColumnCount, getColumnName, getRowCount and getValueAt each call initData first, and hasRow
 * goes through getRowCount. initData resolves parameters in the path, picks a reader by file
 * suffix and fills the shared row list. When needColumnName is set, the first row read becomes the
 * column names and is removed from the data. createMutiSheetData is a separate static entry that
 * gathers one row list per sheet reader from a stream and touches no instance state.
 */
package com.fr.data.impl.excelplus;

import com.fr.base.Parameter;
import com.fr.base.ParameterHelper;
import com.fr.data.AbstractDataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据模型 - Excel
 */
public class ExcelDataModelPlus extends AbstractDataModel {
    /**
     * Width of the first row read, taken before any header row is removed; it stays 0 when nothing
     * is read.
     */
    private int columnCount = 0;

    private String[] columnNames;

    /**
     * 所有记录的行集合，每一列封装为一个对象
     */
    private List<Object[]> rowDataList = new ArrayList<Object[]>();

    private boolean needColumnName;

    /**
     * 报表模板中excel数据连接的名称：工作簿路径
     */
    private String filePath = "";

    private Parameter[] params;

    /**
     * When non-null, data is read from this stream and filePath only chooses the format.
     */
    private InputStream inputStream = null;

    /**
     * 构造函数---路径中的参数在读取数据时解析
     */
    public ExcelDataModelPlus(String filePath, boolean needColumnName, Parameter[] params) {
        this.filePath = filePath;
        this.needColumnName = needColumnName;
        this.params = params;
    }

    public ExcelDataModelPlus(InputStream inputStream, String name) {
        this(inputStream, name, false, null);
    }

    /**
     * 构造函数---从输入流读取，路径仅用于判断文件类型
     */
    public ExcelDataModelPlus(InputStream inputStr, String filePath, boolean needColumnName, Parameter[] params) {
        this.inputStream = inputStr;
        this.filePath = filePath;
        this.needColumnName = needColumnName;
        this.params = params;
    }

    public int getColumnCount() throws TableDataException {
        initData();
        return columnCount;
    }

    public String getColumnName(int columnIndex) throws TableDataException {
        this.initData();
        // Default names are 1-based: index 0 gives "#1" and index 2 gives "#3". They are also used
        // when the header row is shorter than the requested index.
        String originName = "#" + (columnIndex + 1);
        if (needColumnName) {
            return columnNames == null || columnIndex >= columnNames.length ? originName : columnNames[columnIndex];
        }
        return originName;
    }

    @Override
    public boolean hasRow(int rowIndex) throws TableDataException {
        return rowIndex >= 0 && rowIndex < getRowCount();
    }

    public int getRowCount() throws TableDataException {
        initData();
        return rowDataList.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        initData();
        // Rows may be shorter than columnCount, so a column past the end of a row reads as null
        // instead of throwing.
        if (columnIndex >= rowDataList.get(rowIndex).length) {
            return null;
        }
        return rowDataList.get(rowIndex)[columnIndex];
    }

    @Override
    public void release() throws Exception {

    }

    /**
     * 读取数据
     */
    private void initData() {
        // A non-empty list marks the data as loaded. An empty result is not remembered, so every
        // later call reads the source again.
        if (!rowDataList.isEmpty()) {
            return;
        }
        String mFilePath = generateCompletePath(filePath, params);
        try {
            if (inputStream != null) {
                // From a stream the format can only come from the suffix, and an unmatched suffix
                // leaves the list empty.
                if (mFilePath.endsWith(".xlsx")) {
                    rowDataList = (new Excel2007Util(inputStream, false)).getRowDataList();
                } else if (mFilePath.endsWith(".xls") || mFilePath.endsWith(".et")) {
                    rowDataList = (new Excel2003Util(inputStream, false)).getRowDataList();
                }
            } else {
                if (mFilePath.endsWith(".xlsx")) {
                    rowDataList = (new Excel2007Util(mFilePath, false)).getRowDataList();
                } else if (mFilePath.endsWith(".xls")) {
                    rowDataList = (new Excel2003Util(mFilePath, false)).getRowDataList();
                } else {
                    // With no recognised suffix, the 2007 reader is tried first and the 2003
                    // reader on any exception.
                    try {
                        rowDataList = (new Excel2007Util(mFilePath, false)).getRowDataList();
                    } catch (Exception e) {
                        rowDataList = (new Excel2003Util(mFilePath, false)).getRowDataList();
                    }
                }
            }

            // 设置列数
            if (rowDataList.size() > 0) {
                columnCount = rowDataList.get(0).length;
            }

        } catch (Exception e) {
            // Read failures are logged, not thrown, so callers see zero rows.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // This runs after columnCount is set, so the header row counts toward the column count but
        // not toward getRowCount.
        if (needColumnName && rowDataList.size() > 0) {
            Object[] rowKeys = rowDataList.get(0);
            columnNames = new String[rowKeys.length];
            for (int i = 0; i < rowKeys.length; i++) {
                columnNames[i] = rowKeys[i].toString();
            }
            rowDataList.remove(0);
        }
    }

    /**
     * 根据参数生成完整路径，解析失败时返回空字符串
     */
    protected static String generateCompletePath(String filePath, Parameter[] parameters) {
        try {
            // The path may hold parameter references that are resolved against the given
            // parameters here, at read time.
            return ParameterHelper.analyze4Templatee(filePath, parameters);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // On a parse failure the empty string matches no suffix. initData then reads nothing from
        // a stream, or falls to the try-both branch for a file.
        return "";
    }

    public static List<List<Object[]>> createMutiSheetData(InputStream in, String sourceName) throws Exception {
        List<List<Object[]>> allData = new ArrayList<List<Object[]>>();
        // ".et" goes to the 2003 reader, and any other suffix yields an empty list.
        if (sourceName.endsWith(".xlsx")) {
            List<Excel2007Util> allSheets = Excel2007Util.createMutiSheetExcel(in);
            for (Excel2007Util excelUtil : allSheets) {
                allData.add(excelUtil.getRowDataList());
            }
        } else if (sourceName.endsWith(".xls") || sourceName.endsWith(".et")) {
            allData.addAll(Excel2003Util.createMutiSheetExcel(in));
        }
        return allData;
    }
}
