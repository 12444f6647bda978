/*
 * Collects the figures of one finished API test job into a string array in a fixed order. It
 * passes that array to APIHelperSetDataToExcelFile.sendData, together with a folder under the
 * working directory, a file name and a sheet name. The class has only static members and cannot be
 * instantiated.
 */
package com.test.jenkins.reports;

import com.test.logging.Logging;
import com.test.utils.Status;

import java.io.File;

public class APIWriteToExcelFile {

    private APIWriteToExcelFile() {
        // Any call to this constructor, including one made through reflection, fails with this
        // exception.
        throw new IllegalStateException("Utility class");
    }

    private static final String PROJECT_PATH = System.getProperty("user.dir");
    /**
     * replace binds only to the literal, so user.dir is left as it is, and on Linux the folder
     * becomes user.dir followed by /src/test/resources/jenkins/files/.
     */
    private static final String PROJECT_PATH_AND_FOLDER = PROJECT_PATH + "\\src\\test\\resources\\jenkins\\files\\".replace("\\", File.separator);

    //-----------------------------------------//
    //------------- UPDATE EXCEL --------------//
    //-----------------------------------------//

    public static void updateExcel(
            String fileName,
            String sheetName,
            String projectName,
            String jobId,
            String dateFinishedAt,
            String elapsed,
            String threads,
            String threadTime,
            String features,
            String ignored,
            String efficiency,
            String scenarios,
            String passed,
            String failed,
            String jobResults,
            String failedSimilarity,
            String failLog,
            String failedFeaturesDatawithOcurrences) {
        Logging.logReporter(Status.DEBUG, "RUNNING! - WriteToExcelFile.updateExcel");
        // Sixteen values, in parameter order from projectName on; fileName and sheetName go to
        // sendData as separate arguments.
        String[] valuesToWrite = {projectName, jobId, dateFinishedAt, elapsed, threads, threadTime, features, ignored, efficiency, scenarios, passed, failed, jobResults, failedSimilarity, failLog, failedFeaturesDatawithOcurrences};
        APIHelperSetDataToExcelFile.sendData(PROJECT_PATH_AND_FOLDER, fileName, sheetName, valuesToWrite);

    }
}
