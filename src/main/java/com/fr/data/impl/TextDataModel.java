/*
 * Reads a delimited text file, from a URL or a workspace resource, into rows of trimmed string
 * fields the first time data is requested. initial loads every line into rowValueList and sets
 * columnCount and rowCount. loadColumnName opens the file again on its own and reads only the
 * first line, as column names. Each load runs once per instance. A failed read is logged and
 * leaves its list empty or partly filled for good. With needColumnName set, the first line
 * supplies the names and is removed from the data rows.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.ParameterHelper;
import com.fr.data.AbstractDataModel;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.workspace.WorkContext;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TextDataModel extends AbstractDataModel {
    private String filePath = null;
    private Parameter[] params;
    private String delimiter = null;
    private List columnNameList = null;
    private List rowValueList = null;
    private int columnCount = 0;
    private int rowCount = 0;
    private boolean needColumnName = false;
    /**
     * When true, empty fields are dropped, so the values after an empty field shift left into its
     * column.
     */
    private boolean isIgnoreOneMoreDelimiter = true;
    private String charset = "";

    public TextDataModel(String filePath, String delimiter, boolean needColumnName, boolean isIgnoreOneMoreDelimiter, Parameter[] parameters, String charSet) {
        this.filePath = filePath;
        this.delimiter = delimiter;
        this.needColumnName = needColumnName;
        this.isIgnoreOneMoreDelimiter = isIgnoreOneMoreDelimiter;
        this.params = parameters;
        this.charset = charSet;
    }

    public int getColumnCount() {
        this.initial();
        return this.columnCount;
    }

    public String getColumnName(int columnIndex) {
        this.loadColumnName();
        // loadColumnName reads the file even when names are generated. Without a header, the names
        // count from one, so column index 0 is #1.
        if (this.needColumnName) {
            return columnIndex < this.columnNameList.size() ? this.columnNameList.get(columnIndex).toString() : null;
        } else {
            return "#" + (columnIndex + 1);
        }
    }

    public int getRowCount() {
        this.initial();
        return this.rowCount;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        this.initial();
        // rowIndex must be below getRowCount. A row shorter than columnIndex returns null for the
        // columns it lacks.
        List rowList = (List)this.rowValueList.get(rowIndex);
        return columnIndex < rowList.size() ? rowList.get(columnIndex) : null;
    }

    private void loadColumnName() {
        // The list is created before reading, so a failed or empty file still counts as loaded and
        // is never read again.
        if (this.columnNameList == null) {
            this.columnNameList = new ArrayList();

            try {
                InputStream fis = this.getFileInputStream();
                if (fis != null) {
                    InputStreamReader isr = null;
                    if (StringUtils.isNotBlank(this.charset)) {
                        isr = new InputStreamReader(fis, this.charset);
                    } else {
                        isr = new InputStreamReader(fis);
                    }

                    BufferedReader br = new BufferedReader(isr);
                    String rowData = null;
                    if ((rowData = br.readLine()) != null) {
                        // The header line is trimmed at both ends before splitting, whereas data
                        // lines lose only trailing whitespace.
                        String[] tmpRowValue = StableUtils.splitString(rowData.trim(), this.delimiter);
                        String[] values;
                        int length;
                        int index;
                        String cs;
                        if (this.isIgnoreOneMoreDelimiter) {
                            values = tmpRowValue;
                            length = tmpRowValue.length;

                            for(index = 0; index < length; ++index) {
                                cs = values[index];
                                // The emptiness test runs before trimming, so a field of only
                                // whitespace is kept and becomes an empty name.
                                if (StringUtils.isNotEmpty(cs)) {
                                    this.columnNameList.add(cs.trim());
                                }
                            }
                        } else {
                            values = tmpRowValue;
                            length = tmpRowValue.length;

                            for(index = 0; index < length; ++index) {
                                cs = values[index];
                                this.columnNameList.add(cs.trim());
                            }
                        }
                    }

                    br.close();
                } else {
                    return;
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }

        }
    }

    private InputStream getFileInputStream() {
        // The path goes through ParameterHelper.analyze4Templatee with the parameters of this
        // model before it is opened.
        String fileName = ParameterHelper.analyze4Templatee(this.filePath, this.params);

        try {
            // new URL throws for text without a known protocol, such as a plain relative path, and
            // openStream can throw for an unreachable URL. Both cases fall back to the workspace.
            URL url = new URL(fileName);
            return url.openStream();
        } catch (Exception e) {
            // not a URL, fall back to a resource of the workspace
            return WorkContext.getWorkResource().openStream(fileName);
        }
    }

    private void initial() {
        if (this.rowValueList == null) {
            this.rowValueList = new ArrayList();
            String rowData = null;

            try {
                InputStream fis = this.getFileInputStream();
                // Returning here skips the rowCount assignment, which keeps its initial 0.
                if (fis == null) {
                    return;
                }

                InputStreamReader isr = null;
                // A blank charset means the platform default. An unknown charset name throws, is
                // logged, and leaves no rows.
                if (StringUtils.isNotBlank(this.charset)) {
                    isr = new InputStreamReader(fis, this.charset);
                } else {
                    isr = new InputStreamReader(fis);
                }

                BufferedReader br = new BufferedReader(isr);

                while ((rowData = br.readLine()) != null) {
                    List rowValue = new ArrayList();
                    rowData = rowData.replaceAll("\\s*$", "");
                    String[] tmpRowValue = StableUtils.splitString(rowData, this.delimiter);
                    int length;
                    int index;
                    String cs;
                    if (this.isIgnoreOneMoreDelimiter) {
                        String[] values = tmpRowValue;
                        length = tmpRowValue.length;

                        for(index = 0; index < length; ++index) {
                            cs = values[index];
                            if (StringUtils.isNotEmpty(cs)) {
                                rowValue.add(cs.trim());
                            }

                            // columnCount tracks the widest row seen, the header line included,
                            // because it is updated before the header is removed.
                            this.columnCount = this.columnCount < rowValue.size() ? rowValue.size() : this.columnCount;
                        }
                    } else {
                        String[] values = tmpRowValue;
                        length = tmpRowValue.length;

                        for(index = 0; index < length; ++index) {
                            cs = values[index];
                            rowValue.add(cs.trim());
                            this.columnCount = this.columnCount < rowValue.size() ? rowValue.size() : this.columnCount;
                        }
                    }

                    this.rowValueList.add(rowValue);
                }

                br.close();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }

            // Removing the first row after reading keeps the header out of the data. An empty file
            // has nothing to remove, and rowCount stays 0.
            if (this.needColumnName && !this.rowValueList.isEmpty()) {
                this.rowValueList.remove(0);
            }

            this.rowCount = this.rowValueList.size();
        }
    }

    /**
     * Nothing is held open between calls, since each load that finishes closes its reader.
     */
    public void release() throws Exception {
    }
}
