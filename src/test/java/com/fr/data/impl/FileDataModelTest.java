/*
 * Tests reading files into data models: delimited text fetched from a URL whose name contains a
 * parameter, an xlsx file with a header row, and every sheet of an xls file. The workbook helper
 * fills each sheet with the same three rows, a header and then two cities. It writes integers as
 * numeric cells and the rest as text, and returns the file bytes for either format.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.data.impl.excelplus.ExcelDataModelPlus;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Text and Excel files read into data models.
 */
public class FileDataModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsDelimitedTextFromTheURLItsParametersName() throws Exception {
        File file = folder.newFile("cities-2024.txt");
        // The trailing ";;" on the last line adds empty fields, yet the column count stays 2, as
        // set by the header.
        Files.write(file.toPath(), "id;name\n1;Oslo\n2;Rome;;\n".getBytes(StandardCharsets.UTF_8));
        // "${year}" is filled from the year parameter, 2024, so the URL names the file just
        // written.
        String path = file.getParentFile().toURI() + "cities-${year}.txt";
        TextDataModel model = new TextDataModel(path, ";", true, true,
                new Parameter[]{new Parameter("year", 2024)}, "UTF-8");
        assertEquals(2, model.getRowCount());
        assertEquals("name", model.getColumnName(1));
        assertEquals("Rome", model.getValueAt(1, 1));
        assertEquals(2, model.getColumnCount());
    }

    @Test
    public void readsXlsxWithHeaderAndEachSheetOfXls() throws Exception {
        File xlsx = folder.newFile("cities.xlsx");
        Files.write(xlsx.toPath(), workbook(new XSSFWorkbook(), 1));
        ExcelDataModelPlus model = new ExcelDataModelPlus(xlsx.toURI().toString(), true, null);
        assertEquals("name", model.getColumnName(1));
        assertEquals(2, model.getRowCount());
        // Numeric cells come back as Long, so the id 2 reads as 2L.
        assertArrayEquals(new Object[]{2L, "Rome"}, new Object[]{model.getValueAt(1, 0), model.getValueAt(1, 1)});

        // The xls bytes are read from a stream together with a file name, giving one list of row
        // arrays per sheet.
        List<List<Object[]>> sheets = ExcelDataModelPlus.createMutiSheetData(
                new ByteArrayInputStream(workbook(new HSSFWorkbook(), 2)), "cities.xls");
        assertEquals(2, sheets.size());
        // In sheet 1, the header stays as row 0, so row 1 is {1, "Oslo"}.
        assertEquals("Oslo", sheets.get(1).get(1)[1]);
    }

    private static byte[] workbook(Workbook workbook, int sheets) throws Exception {
        for (int s = 0; s < sheets; s++) {
            Sheet sheet = workbook.createSheet("s" + s);
            Object[][] rows = {{"id", "name"}, {1, "Oslo"}, {2, "Rome"}};
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < 2; c++) {
                    // Integers become numeric cells, and everything else is cast to String.
                    if (rows[r][c] instanceof Integer) {
                        row.createCell(c).setCellValue((Integer) rows[r][c]);
                    } else {
                        row.createCell(c).setCellValue((String) rows[r][c]);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        return out.toByteArray();
    }
}
