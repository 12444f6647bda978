/*
 * Checks that the API and UI Excel writers append one row of job values to an existing workbook,
 * and that a wrong value count or an absent workbook ends in UnsupportedOperationException.
 * workbook() seeds a real .xlsx but only its file name is passed on, so each writer must find the
 * file in the folder the test created it in: jenkins/files for API and dataFiles/JenkinsReport for
 * UI. lastRow() then reopens the file and reads the appended row back as strings for comparison.
 */
package com.test.jenkins.reports;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertThrows;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.testng.annotations.Test;

public class WriteToExcelFileTest {

    /**
     * Creates src/test/resources/<folder> under the working directory if needed, plus a uniquely
     * named jobs*.xlsx in it whose sheet holds only "project" in A1, so the appended row is
     * expected after row 0.
     */
    private static Path workbook(String folder, String sheetName) throws IOException {
        Path dir = Paths.get(System.getProperty("user.dir"), "src", "test", "resources").resolve(folder);
        Files.createDirectories(dir);
        Path file = Files.createTempFile(dir, "jobs", ".xlsx");
        try (Workbook workbook = new XSSFWorkbook(); OutputStream output = new FileOutputStream(file.toFile())) {
            workbook.createSheet(sheetName).createRow(0).createCell(0).setCellValue("project");
            workbook.write(output);
        }
        return file;
    }

    private static List<String> lastRow(Path file, String sheetName) throws IOException {
        List<String> values = new ArrayList<>();
        try (InputStream input = new FileInputStream(file.toFile()); Workbook workbook = new XSSFWorkbook(input)) {
            // getLastRowNum is zero-based, so with only the header this reads row 0;
            // getStringCellValue requires every cell of the row to be text, and iterating a Row
            // visits only cells that exist.
            Row row = workbook.getSheet(sheetName).getRow(workbook.getSheet(sheetName).getLastRowNum());
            for (Cell cell : row) {
                values.add(cell.getStringCellValue());
            }
        }
        return values;
    }

    @Test
    public void appendsApiJobRow() throws IOException {
        Path file = workbook("jenkins/files", "API");

        // After the file name and sheet name come sixteen values, and the assertion expects
        // exactly those sixteen, in order, as the new last row, so neither the file name nor the
        // sheet name becomes a cell.
        APIWriteToExcelFile.updateExcel(file.getFileName().toString(), "API", "shop", "42", "2026-12-11", "5m",
                "4", "75s", "12", "1", "90%", "30", "28", "2", "UNSTABLE", "0.5", "log", "checkout:2");

        assertEquals(lastRow(file, "API"), List.of("shop", "42", "2026-12-11", "5m", "4", "75s", "12", "1", "90%",
                "30", "28", "2", "UNSTABLE", "0.5", "log", "checkout:2"));
    }

    @Test
    public void appendsUiJobRow() throws IOException {
        Path file = workbook("dataFiles/JenkinsReport", "UI");

        UIWriteToExcelFile.updateExcel(file.getFileName().toString(), "UI", "shop-ui", "7", "2026-12-11", "9", "1", "0");

        assertEquals(lastRow(file, "UI"), List.of("shop-ui", "7", "2026-12-11", "9", "1", "0"));
    }

    @Test
    public void rejectsWrongValueCountAndMissingWorkbook() {
        assertThrows(UnsupportedOperationException.class, () -> APIHelperSetDataToExcelFile.sendData("", "jobs.xlsx",
                "API", new String[] {"shop", "42"}));

        assertThrows(UnsupportedOperationException.class, () -> UIWriteToExcelFile.updateExcel("missing.xlsx", "UI",
                "shop-ui", "7", "2026-12-11", "9", "1", "0"));
        // The failing call must not leave a workbook behind in the UI folder.
        assertFalse(Files.exists(Paths.get(System.getProperty("user.dir"), "src", "test", "resources", "dataFiles",
                "JenkinsReport", "missing.xlsx")));
    }
}
