/*
 * Checks that a row of values has exactly sixteen entries, then passes it to SetExcelData to write
 * into the given folder, file and sheet. All members are static, and the constructor throws, so
 * the class is never instantiated.
 */
package com.test.jenkins.reports;

import com.test.files.interaction.SetExcelData;
import com.test.logging.Logging;
import com.test.utils.Status;

import java.io.IOException;

public class APIHelperSetDataToExcelFile {

    private APIHelperSetDataToExcelFile() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * sendData rejects any array whose length differs from this count, and
     * getExpectedNumberOFHeaders returns the same value to callers.
     */
    private static final int EXCEL_FILE_EXPECTED_HEADERS_NUMBER = 16;

    //----------------------------------------//
    //------------- GET METHODS --------------//
    //----------------------------------------//

    public static int getExpectedNumberOFHeaders() {
        return EXCEL_FILE_EXPECTED_HEADERS_NUMBER;
    }

    //-----------------------------------------//
    //------------ ACTION METHODS -------------//
    //-----------------------------------------//

    public static void sendData(final String fileFolder, String fileName, String sheetName, String[] valuesToWrite) {
        SetExcelData objExcelFile = new SetExcelData();
        int quantityOfData = valuesToWrite.length;
        // A wrong length is refused before anything is written. For example, 15 values gives a
        // message with { 16 } and [ 15 ].
        if (quantityOfData != EXCEL_FILE_EXPECTED_HEADERS_NUMBER) {
            throw new UnsupportedOperationException("ERROR: This Sheet expect { " + EXCEL_FILE_EXPECTED_HEADERS_NUMBER + " } values of input data, and you're sending [ " + quantityOfData + " ]");
        }
        try {
            objExcelFile.sendData(fileFolder, fileName, sheetName, valuesToWrite);
        } catch (IOException e) {
            Logging.logReporter(Status.DEBUG, "IO Exception" + e);
            // An IOException is logged at DEBUG, then rethrown unchecked with the original
            // exception as its cause.
            throw new UnsupportedOperationException("IO Exception", e);
        }
    }
}
