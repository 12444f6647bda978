/*
 * Exercises CSVUtils on a temp file rewritten before each test with a header id,name,city and two
 * data rows. Rows and columns are zero-based, with the header as row 0, and lookups that find
 * nothing return -1. The edit methods take separator, quote and escape characters plus a line end.
 * Each edit is checked by reading the file back.
 */
package com.test.files.interaction;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class CSVUtilsTest {

    private static final char QUOTE = '"';
    private String csv;

    @BeforeMethod
    public void writeCsv() throws IOException {
        Path file = Files.createTempFile("users", ".csv");
        // Fixed content keeps the indexes stable: ana is row 1, bob row 2, and the cities sit in
        // column 2.
        Files.writeString(file, "id,name,city\n1,ana,Lima\n2,bob,Oslo\n");
        csv = file.toString();
    }

    @Test
    public void readsEntriesRowsAndPositions() {
        assertEquals(CSVUtils.getExistingEntry(csv, 1, 1), "ana");
        // getExistingRow gives the row as bracketed Arrays.toString text, while
        // getExistingRowArray gives the fields themselves.
        assertEquals(CSVUtils.getExistingRow(csv, 2), "[2, bob, Oslo]");
        assertEquals(CSVUtils.getExistingRowArray(csv, 2), new String[] {"2", "bob", "Oslo"});
        assertEquals(CSVUtils.getRowNumberForEntry(csv, "bob"), 2);
        assertEquals(CSVUtils.getRowNumberForEntry(csv, "zoe"), -1);
        assertEquals(CSVUtils.getRowNumberForRowData(csv, new String[] {"1", "ana", "Lima"}), 1);
        // A partial row does not match; all fields of the row must be equal.
        assertEquals(CSVUtils.getRowNumberForRowData(csv, new String[] {"1", "ana"}), -1);
        assertEquals(CSVUtils.getColNumberForEntry(csv, "Oslo"), 2);
        assertEquals(CSVUtils.getColNumberForEntry(csv, "Rome"), -1);
        // The count includes the header: three rows.
        assertEquals(CSVUtils.getTotalRowsWithData(csv), 3);
        // The full-file text puts a newline before each bracketed row, including the first.
        assertEquals(CSVUtils.getExistingFullFileAsText(csv), "\n[id, name, city]\n[1, ana, Lima]\n[2, bob, Oslo]");
    }

    @Test
    public void missingFileIsUnsupported() {
        // A missing file surfaces as UnsupportedOperationException rather than an IOException.
        assertThrows(UnsupportedOperationException.class,
            () -> CSVUtils.getExistingFileElements(csv + ".missing"));
    }

    @Test
    public void addsEntryToRowWithoutLeadingBlanks() throws IOException {
        CSVUtils.addNewEntryInExistingRow(csv, 1, "admin");

        // The short overload must append ",admin" to the ana row at file index 1, with no blank
        // after the comma.
        assertEquals(Files.readAllLines(Path.of(csv)).get(1), "1,ana,Lima,admin");
    }

    @Test
    public void addsEntryToRowKeepingCommasAndBrackets() {
        // The field holds a comma and brackets, so reading it back as an array proves it stays one
        // field after another entry is appended.
        CSVUtils.addRowToExistingFileEnd(csv, new String[] {"3", "Smith, Jr. [QA]", "Rome"}, ',', QUOTE, QUOTE, "\n");
        CSVUtils.addNewEntryInExistingRow(csv, 3, "admin", ',', QUOTE, QUOTE, "\n");

        assertEquals(CSVUtils.getExistingRowArray(csv, 3), new String[] {"3", "Smith, Jr. [QA]", "Rome", "admin"});
    }

    @Test
    public void editsRowsAndEntries() {
        CSVUtils.addRowToExistingFileEnd(csv, new String[] {"3", "cy", "Rome"}, ',', QUOTE, QUOTE, "\n");
        assertEquals(CSVUtils.getExistingRow(csv, 3), "[3, cy, Rome]");

        // Edits run in order on one file: bob's row gains tester at column 3, Lima becomes Bern,
        // and the header's city becomes town.
        CSVUtils.addNewEntryInExistingRow(csv, 2, "tester", ',', QUOTE, QUOTE, "\n");
        CSVUtils.updateExistingEntry(csv, "Bern", 1, 2, ',', QUOTE, QUOTE, "\n");
        CSVUtils.updateExistingRow(csv, new String[] {"id", "name", "town"}, 0, ',', QUOTE, QUOTE, "\n");
        assertEquals(CSVUtils.getExistingRow(csv, 0), "[id, name, town]");
        assertEquals(CSVUtils.getExistingEntry(csv, 1, 2), "Bern");
        assertEquals(CSVUtils.getExistingEntry(csv, 2, 3), "tester");

        // Deleting row 1 removes ana and leaves header, bob and cy: four rows less one gives
        // three.
        CSVUtils.deleteExistingRow(csv, 1, ',', QUOTE, QUOTE, "\n");
        assertEquals(CSVUtils.getTotalRowsWithData(csv), 3);
        assertEquals(CSVUtils.getRowNumberForEntry(csv, "ana"), -1);
    }
}
