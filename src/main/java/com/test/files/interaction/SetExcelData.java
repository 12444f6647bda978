package com.test.files.interaction;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class SetExcelData {

    /**
     * Appends the values as one new row after the last row of the sheet and saves the workbook
     *
     * @param fileFolder
     *            String of the folder, ending with a separator
     * @param fileName
     *            String of the workbook file name
     * @param sheetName
     *            String of the sheet name
     * @param valuesToWrite
     *            String array with a value for each cell of the new row
     * @throws IOException
     *             when the workbook cannot be read or saved
     */
    public void sendData(String fileFolder, String fileName, String sheetName, String[] valuesToWrite)
            throws IOException {
        final String filePathName = fileFolder + fileName;
        final Workbook workbook;
        try (InputStream input = new FileInputStream(filePathName)) {
            workbook = WorkbookFactory.create(input);
        }
        final Sheet sheet = workbook.getSheet(sheetName);
        final Row row = sheet.createRow(sheet.getLastRowNum() + 1);
        for (int i = 0; i < valuesToWrite.length; i++) {
            row.createCell(i).setCellValue(valuesToWrite[i]);
        }
        try (OutputStream output = new FileOutputStream(filePathName)) {
            workbook.write(output);
        }
        workbook.close();
    }
}
