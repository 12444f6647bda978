package com.test.files.interaction;

import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.CSVWriter;
import com.test.logging.Logging;
import com.test.utils.Status;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CSVUtils {

  public static final String MESSAGE_EXCEPTION = "IO Exception";

  private CSVUtils() {
    throw new IllegalStateException("Utility class");
  }

  /**
   * add new entry at the end of a specified row.
   *
   * @deprecated Please use a version with 7 arguments
   * @param filePath  /path/to/file.csv
   * @param row       row number starting from 0
   * @param newEntry  entry to add to existing row
   */
  @Deprecated
  public static void addNewEntryInExistingRow(String filePath, int row, String newEntry) {
    List<String> rowList = getRowArrayInList(filePath, row);
    rowList.add(newEntry);
    String[] rowArray = new String[rowList.size()];
    rowArray = rowList.toArray(rowArray);
    updateExistingRow(filePath, rowArray, row, ',', '\u0000', '"', "\n");

  }

  /**
   * add new entry at the end of a specified row.
   *
   */
  public static void addNewEntryInExistingRow(String filePath, int row, String newEntry,
                                              char separator, char quotechar, char escapechar,
                                              String lineEnd) {
    List<String> rowList = getRowArrayInList(filePath, row);
    rowList.add(newEntry);
    String[] rowArray = new String[rowList.size()];
    rowArray = rowList.toArray(rowArray);
    updateExistingRow(filePath, rowArray, row, separator, quotechar, escapechar, lineEnd);

  }

  /**
   * add new entry at the end of the file.
   */
  public static void addRowToExistingFileEnd(String fileToUpdate, String[] dataToAdd,
                                             char separator, char quotechar, char escapechar,
                                             String lineEnd) {

    List<String[]> elementsArraylist = CSVUtils.getExistingFileElements(fileToUpdate);

    elementsArraylist.add(dataToAdd);

    try {
      CSVUtils.getWriterAndClose(fileToUpdate, elementsArraylist, separator, quotechar, escapechar,
          lineEnd);
    } catch (IOException e) {
      Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
    }


  }

  /**
   * delete an existing row at a requested row number, by providing the row number. CSV manipulation
   * delete an existing row at a requested row number, by providing the row number.
   *
   * @param fileToUpdate /path/to/file.csv
   * @param row          row to delete (starting with 0)
   */
  public static void deleteExistingRow(String fileToUpdate, int row, char separator,
                                       char quotechar, char escapechar, String lineEnd) {

    List<String[]> elementsArraylist = CSVUtils.getExistingFileElements(fileToUpdate);

    elementsArraylist.remove(row);

    try {
      CSVUtils.getWriterAndClose(fileToUpdate, elementsArraylist, separator, quotechar, escapechar,
          lineEnd);
    } catch (IOException e) {
      Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
    }

  }

  /**
   * get existing column number for a text entered, returns the first colNumber found. CSV
   * manipulation get existing column number for an entry, returns the first colNumber found.
   *
   * @param filePath           /path/to/file.csv
   * @param entryToLookFor     text to look for
   * @return column number with the text as one of its entry
   */
  public static int getColNumberForEntry(String filePath, String entryToLookFor) {

    List<String[]> elementsArraylist = CSVUtils.getExistingFileElements(filePath);

    int colX = 0; // row and column here for my visual aid to picture the CSV, row is staying at 0
    // and
    // not getting updated, col is going up for each row traversed
    String colData = ""; // for easier readability to control and understand the data I'm iterating
    // over in the double for loops

    for (String[] col : elementsArraylist) {
      if (Arrays.toString(col).contains(entryToLookFor)) { // test the text of the column
        for (int i = 0; i < col.length; i++) { // loop across the column, because an entry might be
          // found multiple times in the column
          colData = col[i];
          if (colData.contains(entryToLookFor)) {
            return i;
          }
        }
      }
      colX++; // if no hit for this column, continue with next column
    }
    return -1; // finished the for loop without returning col number, so not found. return -1
  }

  /**
   * get entry for existing row and col, return the entry for the requested existing row and
   * existing col. CSV manipulation get entry for existing row and existing col, return the entry for
   * the requested existing row and existing col.
   *
   * @param filePath /path/to/file.csv
   * @param row      number
   * @param col      number
   * @return text of entry (at row,col)
   */
  public static String getExistingEntry(String filePath, int row, int col) {
    List<String[]> elementsArraylist = CSVUtils.getExistingFileElements(filePath);
    return elementsArraylist.get(row)[col];
  }

  /**
   * simple read and store of elements of CSV for reuse. CSV
   * manipulation simple read and store of elements of CSV for reuse.
   *
   * @param filePath /path/to/file.csv
   * @return list of String array, each element being an array of the elements in a line
   */
  public static List<String[]> getExistingFileElements(String filePath) {
    File inputFile = new File(filePath);
    try (CSVReader reader = new CSVReaderBuilder(new FileReader(inputFile)).build()) {
      return reader.readAll();

    } catch (IOException e) {
      throw new UnsupportedOperationException(e);
    }
  }

  /**
   * get text (unformatted) corresponding to full CSV, returning the readable text CSV
   * manipulation get text (unformatted) corresponding to full CSV, returning the readable text
   *
   * @param filePath /path/to/file.csv
   * @return readable text of the entire file
   */
  public static String getExistingFullFileAsText(String filePath) {
    String dataAsText = "";
    List<String[]> elementsArraylist = CSVUtils.getExistingFileElements(filePath);
    for (int i = 0; i < elementsArraylist.size(); i++) {
      dataAsText = dataAsText + "\n" + Arrays.toString(elementsArraylist.get(i));
    }
    return dataAsText;
  }

  /**
   * get text (unformatted) corresponding to the requested existing row, returns the readable text
   * corresponding to an entire row. CSV manipulation get text (unformatted) corresponding to the
   * requested existing row, returns the readable text corresponding to an entire row.
   *
   * @param filePath /path/to/file.csv
   * @param row number
   * @return readable text of the requested row
   */

  public static String getExistingRow(String filePath, int row) {
    List<String[]> elementsArraylist = CSVUtils.getExistingFileElements(filePath);
    return Arrays.toString(elementsArraylist.get(row));
  }

  /**
   * get an existing row as an array of its entries, as read from the CSV. CSV
   * manipulation get an existing row as an array of its entries, as read from the CSV.
   *
   * @param filePath /path/to/file.csv
   * @return array of strings, each element being an entry for the requested row
   */
  public static String[] getExistingRowArray(String filePath, int row) {
    return CSVUtils.getExistingFileElements(filePath).get(row);
  }

  /**
   * get an existing row as a list, built from its array version. CSV manipulation get an
   * existing row as a list, built from its array version.
   *
   * @param filePath /path/to/file.csv
   * @param row number
   * @return list of strings, each element being an entry for the requested row
   */
  public static List<String> getRowArrayInList(String filePath, int row) {
    String[] uniqueRowText = CSVUtils.getExistingRowArray(filePath, row);
    List<String> list = new ArrayList<>();
    for (String e : uniqueRowText) {
      list.add(e);
    }
    return list;
  }

  /**
   * returns the first row found for a specified entry in a csv. CSV
   * manipulation returns the first row found for a specified entry in a csv.
   *
   * @param filePath       /path/to/file.csv
   * @param entryToLookFor text to look for on a single line with this text
   * @return the number of the first row found containing entryToLookFor
   */
  public static int getRowNumberForEntry(String filePath, String entryToLookFor) {

    List<String[]> elementsArraylist = CSVUtils.getExistingFileElements(filePath);

    int rowX = 0; // row and column here for my visual aid to picture the CSV

    for (String[] row : elementsArraylist) {
      if (Arrays.toString(row).contains(entryToLookFor)) { // test the text

        return rowX;
      }
      rowX++; // if no hit for this row, continue with next row
    }

    return -1; // finished the for loop without returning row number, so not found. return -1
  }

  /**
   * get existing row for requested row data, retuning the row matching exactly the content
   * of expectedRowData. The emphasis here is that all data matches between the requested row and
   * the row found. CSV manipulation get existing row for requested row data, retuning the row
   * matching exactly the content of expectedRowData. The emphasis here is that all data matches
   * between the requested row and the row found.
   *
   * @param filePath /path/to/file.csv
   * @param expectedRowData strings to be found on one line
   * @return number of the first row found exactly containing expectedRowData
   */
  public static int getRowNumberForRowData(String filePath, String[] expectedRowData) {

    List<String[]> elementsArraylist = CSVUtils.getExistingFileElements(filePath);

    int rowX = 0; // row and column here for my visual aid to picture the CSV

    String expectedRowD = Arrays.toString(expectedRowData);

    for (String[] row : elementsArraylist) {
      if ((Arrays.toString(row)).contentEquals(expectedRowD)) { // test the text
        return rowX;
      }
      rowX++; // if no hit for this row, continue with next row
    }
    return -1; // finished the for loop without returning row number, so not found. return -1
  }

  /**
   * get number of rows read from the CSV. Returns -1 as soon as a row's text is found empty.
   *
   * @param filePath /path/to/file.csv
   * @return number of rows in CSV
   */
  public static int getTotalRowsWithData(String filePath) {

    List<String[]> elementsArraylist = CSVUtils.getExistingFileElements(filePath);

    int rowX = 0; // row and column here for my visual aid to picture the CSV

    for (String[] row : elementsArraylist) {
      if (String.join("", row).isEmpty()) { // test the text
        return -1;
      } else {
        rowX++; // if no hit for this row, continue with next row
      }
    }

    return rowX; // finished the for loop, all rows counted
  }

  private static void getWriterAndClose(String fileToUpdate, List<String[]> elementsArraylist,
                                        char separator, char quotechar, char escapechar,
                                        String lineEnd) throws IOException {
    File inputFile = new File(fileToUpdate);

    try (CSVWriter writer = new CSVWriter(new FileWriter(inputFile), separator, quotechar,
        escapechar, lineEnd)) {

      writer.writeAll(elementsArraylist);
      writer.flush();

    }
  }

  /**
   * update existing entry at row, col, replace current content by a new content.
   * Warning: the entry must already match (existing row for a csv). CSV manipulation update
   * existing entry at row, col, replace current content by a new content. Warning: the entry must
   * already match (existing row for a csv).
   *
   * @param fileToUpdate /path/to/file.csv
   * @param replace text to insert instead
   * @param row coordinates
   * @param col coordinates
   */
  public static void updateExistingEntry(String fileToUpdate, String replace, int row, int col,
                                         char separator, char quotechar, char escapechar,
                                         String lineEnd) {

    List<String[]> elementsArraylist = CSVUtils.getExistingFileElements(fileToUpdate);

    elementsArraylist.get(row)[col] = replace;

    try {
      CSVUtils.getWriterAndClose(fileToUpdate, elementsArraylist, separator, quotechar, escapechar,
          lineEnd);
    } catch (IOException e) {
      Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
    }

  }

  /**
   * update (replace) an existing row at a requested row number for another data.
   * In special cases, this could be used as for delete row by replacing all content with
   * empty text. CSV manipulation update (replace) an existing row at a requested row number
   * for another data.
   *
   * @param fileToUpdate /path/to/file.csv
   * @param replace array of strings to insert instead
   * @param row number
   */
  public static void updateExistingRow(String fileToUpdate, String[] replace, int row,
                                       char separator, char quotechar, char escapechar,
                                       String lineEnd) {

    List<String[]> elementsArraylist = CSVUtils.getExistingFileElements(fileToUpdate);

    elementsArraylist.remove(row);
    elementsArraylist.add(row, replace);

    try {
      CSVUtils.getWriterAndClose(fileToUpdate, elementsArraylist, separator, quotechar, escapechar,
          lineEnd);
    } catch (IOException e) {
      Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
    }

  }


}
