/*
 * Follows the same flow as the API report writer, but for UI jobs: six values in a fixed order go
 * to UIHelperSetDataToExcelFile.sendData, along with a folder, a file name and a sheet name.
 */
package com.test.jenkins.reports;

import com.test.logging.Logging;
import com.test.utils.Status;

import java.io.File;

public class UIWriteToExcelFile {

    private UIWriteToExcelFile() {
        throw new IllegalStateException("Utility class");
    }

    private static final String PROJECT_PATH = System.getProperty("user.dir");
    /**
     * Here too only the literal's backslashes become File.separator, which gives user.dir plus
     * /src/test/resources/dataFiles/JenkinsReport/ on Linux.
     */
    private static final String PROJECT_PATH_AND_FOLDER = PROJECT_PATH + "\\src\\test\\resources\\dataFiles\\JenkinsReport\\".replace("\\", File.separator);

    //-----------------------------------------//
    //------------- UPDATE EXCEL --------------//
    //-----------------------------------------//

    public static void updateExcel(
            String fileName,
            String sheetName,
            String projectName,
            String jobId,
            String dateFinishedAt,
            String passed,
            String failed,
            String others) {
        Logging.logReporter(Status.DEBUG, "RUNNING! - UIWriteToExcelFile.updateExcel");
        // Only six values, against sixteen for API runs; reordering them changes what sendData
        // gets at each array position.
        String[] valuesToWrite = {projectName, jobId, dateFinishedAt, passed, failed, others};
        UIHelperSetDataToExcelFile.sendData(PROJECT_PATH_AND_FOLDER, fileName, sheetName, valuesToWrite);

    }
}
