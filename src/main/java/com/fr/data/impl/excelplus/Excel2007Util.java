/*
 * Turns the sheets of an .xlsx workbook into lists of row arrays, with one Object per cell.
 * readSheet walks the rows for this class and for Excel2003Util, and gives each cell either POI's
 * displayed text or a typed value from cellValue. open supplies the stream for the path
 * constructors, from a URL or from the workspace.
 */
package com.fr.data.impl.excelplus;

import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.workspace.WorkContext;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the first sheet of an Excel 2007 workbook (.xlsx), read with Apache POI.
 */
public class Excel2007Util {

    private final List<Object[]> rowDataList;

    /**
     * @param formatted whether cells are read as the text Excel shows rather than as values
     */
    public Excel2007Util(InputStream in, boolean formatted) throws IOException {
        // Only the first sheet is read; createMutiSheetExcel covers the others.
        this(new XSSFWorkbook(in).getSheetAt(0), formatted);
    }

    /**
     * @param path a URL, else a file of the workspace
     */
    public Excel2007Util(String path, boolean formatted) throws IOException {
        this(open(path), formatted);
    }

    private Excel2007Util(Sheet sheet, boolean formatted) {
        this.rowDataList = readSheet(sheet, formatted);
    }

    /**
     * @return one reader for each sheet of the workbook, in order
     */
    public static List<Excel2007Util> createMutiSheetExcel(InputStream in) throws IOException {
        Workbook workbook = new XSSFWorkbook(in);
        List<Excel2007Util> sheets = new ArrayList<Excel2007Util>();
        for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
            // Every sheet is read as raw values, never as formatted text.
            sheets.add(new Excel2007Util(workbook.getSheetAt(i), false));
        }
        return sheets;
    }

    public List<Object[]> getRowDataList() {
        return rowDataList;
    }

    static InputStream open(String path) throws IOException {
        try {
            // Any failure here falls through to the workspace lookup, including a well-formed URL
            // that cannot be opened.
            return new URL(path).openStream();
        } catch (Exception e) {
            // not a URL, a file of the workspace
            InputStream in = WorkContext.getWorkResource().openStream(path);
            if (in == null) {
                throw new IOException("no such file: " + path);
            }
            return in;
        }
    }

    /**
     * Each row that has cells, as its values up to its last cell; blank cells give null.
     */
    static List<Object[]> readSheet(Sheet sheet, boolean formatted) {
        DataFormatter formatter = new DataFormatter();
        List<Object[]> rows = new ArrayList<Object[]>();
        for (Row row : sheet) {
            // getLastCellNum is one past the last cell's index, and -1 for a row with no cells, so
            // such rows are dropped rather than given an empty array.
            if (row.getLastCellNum() <= 0) {
                continue;
            }
            // The array is sized to the last cell, so a row whose only cell is in the third column
            // gives {null, null, value}. Rows can therefore differ in length.
            Object[] values = new Object[row.getLastCellNum()];
            for (Cell cell : row) {
                values[cell.getColumnIndex()] = formatted ? formatter.formatCellValue(cell) : cellValue(cell);
            }
            rows.add(values);
        }
        return rows;
    }

    private static Object cellValue(Cell cell) {
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    return cell.getDateCellValue();
                }
                double number = cell.getNumericCellValue();
                // Whole numbers below 1e15 in magnitude become Long: 3.0 gives 3L, while 2.5 and
                // 1e16 stay Double.
                return number == Math.rint(number) && Math.abs(number) < 1e15 ? (Object) (long) number : (Object) number;
            case BOOLEAN:
                return cell.getBooleanCellValue();
            case STRING:
                String text = cell.getStringCellValue();
                // An empty string becomes null, the same as a blank cell.
                return StringUtils.isEmpty(text) ? null : text;
            // Blank, error and any other cell types give null.
            default:
                return null;
        }
    }
}
