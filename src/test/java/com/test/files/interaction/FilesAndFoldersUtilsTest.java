/*
 * Tests FilesAndFoldersUtils on temp folders: listing file names, waiting for a file to appear,
 * finding names new in a later list, and deleting. Each test starts with a fresh folder holding
 * a.txt and b.txt. A wait that runs out, or a comparison that finds no new name, surfaces as
 * UnsupportedOperationException. One test writes a file from a second thread while the wait is
 * already running.
 */
package com.test.files.interaction;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class FilesAndFoldersUtilsTest {

    private Path folder;

    @BeforeMethod
    public void makeFolder() throws IOException {
        folder = Files.createTempDirectory("downloads");
        Files.writeString(folder.resolve("a.txt"), "a");
        Files.writeString(folder.resolve("b.txt"), "b");
    }

    @Test
    public void listsTheNamesOfEveryFile() {
        List<String> names = FilesAndFoldersUtils.getFolderFilesName(folder.toString());
        // The file system does not guarantee listing order, so names are sorted before comparing.
        Collections.sort(names);

        assertEquals(names, Arrays.asList("a.txt", "b.txt"));

        // A path ending in a separator must list the same names.
        List<String> withSeparator = FilesAndFoldersUtils.getFolderFilesName(folder + File.separator);
        Collections.sort(withSeparator);
        assertEquals(withSeparator, names);
    }

    @Test
    public void waitsForAFileInAnEmptyFolderOrTimesOut() throws IOException {
        Path output = Files.createTempDirectory("output");
        // The output folder stays empty, so the wait expires and throws.
        assertThrows(UnsupportedOperationException.class,
                () -> FilesAndFoldersUtils.waitUntilFileIsGeneratedInEmptyOutPutPath(output.toString(), 1));

        // With a file present the same call returns without throwing.
        Files.writeString(output.resolve("out.csv"), "x");
        FilesAndFoldersUtils.waitUntilFileIsGeneratedInEmptyOutPutPath(output.toString(), 1);
    }

    @Test
    public void comparesListsForNewFiles() {
        List<String> before = Collections.singletonList("a.txt");

        // New names come back in the order of the second list; the single-file variant returns the
        // one new name as a string.
        assertEquals(FilesAndFoldersUtils.compareListsAndGetNewFiles(before,
                new ArrayList<>(Arrays.asList("a.txt", "b.txt", "c.txt"))), Arrays.asList("b.txt", "c.txt"));
        assertEquals(FilesAndFoldersUtils.compareListsAndGetSingleNewFile(before,
                new ArrayList<>(Arrays.asList("a.txt", "b.txt"))), "b.txt");
        // Identical lists hold no new name, which throws rather than returning an empty list.
        assertThrows(UnsupportedOperationException.class,
                () -> FilesAndFoldersUtils.compareListsAndGetNewFiles(before, new ArrayList<>(before)));
    }

    @Test
    public void waitsForTheFileAnotherProcessWrites() {
        // The snapshot is taken before the writer starts, so report.pdf is the only name missing
        // from it.
        List<String> before = FilesAndFoldersUtils.getFolderFilesName(folder.toString());
        // The writer sleeps a second so the file appears while the wait is already looking.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
                Files.writeString(folder.resolve("report.pdf"), "pdf");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
        }).start();

        assertEquals(FilesAndFoldersUtils.waitUntilNewSingleFileAppearInListsComparedAndReturn(before,
                folder.toString(), 10), "report.pdf");
        // This snapshot already holds report.pdf, leaving nothing new, so the wait times out.
        assertThrows(UnsupportedOperationException.class, () -> FilesAndFoldersUtils
                .waitUntilNewSingleFileAppearInListsComparedAndReturn(
                        FilesAndFoldersUtils.getFolderFilesName(folder.toString()), folder.toString(), 2));
    }

    @Test
    public void deletesFilesAndCleansUpFolders() {
        assertTrue(FilesAndFoldersUtils.deleteFile(folder.resolve("a.txt").toString()));
        // Deleting a path that no longer exists returns false rather than throwing.
        assertFalse(FilesAndFoldersUtils.deleteFile(folder.resolve("a.txt").toString()));

        FilesAndFoldersUtils.cleanUpFolder(folder.toString());
        // list() returns null for a missing folder, so a length of 0 shows cleanUpFolder empties
        // the folder but keeps it.
        assertEquals(folder.toFile().list().length, 0);
    }
}
