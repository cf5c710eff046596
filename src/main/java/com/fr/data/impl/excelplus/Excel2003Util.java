/*
 * Reads an .xls stream with POI's HSSFWorkbook and hands its sheets to Excel2007Util.readSheet, so
 * both formats give the same row arrays. The constructors read only sheet 0 and keep its rows.
 * createMutiSheetExcel reads every sheet without formatting and returns plain lists, not reader
 * objects.
 */
package com.fr.data.impl.excelplus;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the first sheet of an Excel 97-2003 workbook (.xls, also WPS .et), read with Apache
 * POI.
 */
public class Excel2003Util {

    private final List<Object[]> rowDataList;

    /**
     * @param formatted whether cells are read as the text Excel shows rather than as values
     */
    public Excel2003Util(InputStream in, boolean formatted) throws IOException {
        this.rowDataList = Excel2007Util.readSheet(new HSSFWorkbook(in).getSheetAt(0), formatted);
    }

    /**
     * @param path a URL, else a file of the workspace
     */
    public Excel2003Util(String path, boolean formatted) throws IOException {
        // Excel2007Util.open opens the stream and throws an IOException when neither a URL nor the
        // workspace gives a stream.
        this(Excel2007Util.open(path), formatted);
    }

    /**
     * @return the rows of each sheet of the workbook, in order
     */
    public static List<List<Object[]>> createMutiSheetExcel(InputStream in) throws IOException {
        Workbook workbook = new HSSFWorkbook(in);
        List<List<Object[]>> sheets = new ArrayList<List<Object[]>>();
        for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
            sheets.add(Excel2007Util.readSheet(workbook.getSheetAt(i), false));
        }
        return sheets;
    }

    public List<Object[]> getRowDataList() {
        return rowDataList;
    }
}
