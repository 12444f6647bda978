package com.test.files.interaction;

import com.test.logging.Logging;
import com.test.utils.Status;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;

public class FilesAndFoldersUtils {

	// private FilesAndFoldersUtils() - hides/disables the implicit public
	// constructor
	private FilesAndFoldersUtils() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * cleanUpFolder- deleting files from folder
	 * 
	 * @param path
	 */
	public static void cleanUpFolder(String path) {
		Path pth = null;
		final File file = new File(path);
		File[] listFiles;
		try {
			listFiles = file.listFiles();
			// listFiles returns null when the path is not a directory or cannot be read. This is
			// reported as FileNotFoundException and rethrown unchecked.
			if (listFiles == null) {
				throw new FileNotFoundException(path);
			}
			// Only direct children are deleted. A non-empty subfolder makes Files.delete throw,
			// which stops the loop, and files deleted before it stay deleted.
			for (final File fil : listFiles) {
				pth = Paths.get(fil.getAbsolutePath());
				Files.delete(pth);
				Logging.logReporter(Status.DEBUG, "FileCleanUp.cleanUp--> Files Deleted successfully from path : " + pth);
			}
		} catch (FileNotFoundException e) {
			final String errorMsg = "ERROR! - FileNotFoundException";
			Logging.logReporter(Status.DEBUG, "UnsupportedOperationException" + errorMsg + e);
			throw new UnsupportedOperationException(errorMsg, e);
		} catch (IOException e) {
			final String errorMsg = "ERROR! - IOException";
			Logging.logReporter(Status.DEBUG, "UnsupportedOperationException" + errorMsg + e);
			throw new UnsupportedOperationException(errorMsg, e);
		}
	}

	/**
	 * compareListsAndGetDifferenceInSecondList- get the items of listB that are not
	 * present in listA (listB is modified in place)
	 * 
	 * @param listA
	 * @param listB
	 * @return listB
	 */
	private static List<String> compareListsAndGetDifferenceInSecondList(List<String> listA, List<String> listB) {
		System.out.println("Alist Size: " + listA.size());
		System.out.println("Blist Size: " + listB.size());

		final String errorMsg = "ERROR! - List B is not bigger than A";
		// This also rejects the case where both lists are empty, since any list contains all of an
		// empty one. Once this guard passes, listB holds at least one name that is not in listA.
		if (listA.containsAll(listB)) {
			Logging.logReporter(Status.DEBUG, "InterruptedException " + errorMsg);
			throw new UnsupportedOperationException(errorMsg);
		}
		// A listA larger than listB is rejected even if listB holds names that listA lacks.
		if (listA.size() > listB.size()) {
			Logging.logReporter(Status.DEBUG, "InterruptedException " + errorMsg);
			throw new UnsupportedOperationException(errorMsg);
		}
		// This mutates the caller's listB and removes every copy of each name in listA. Example:
		// A=[a,b], B=[a,b,c] leaves B=[c].
		listB.removeAll(listA);

		return listB;
	}

	/**
	 * compareListsAndGetNewFiles- get new files present in comparing/(latest) folder
	 * 
	 * @param listA
	 * @param listB
	 * @return listC
	 */
	public static List<String> compareListsAndGetNewFiles(List<String> listA, List<String> listB) {

		final List<String> listC = compareListsAndGetDifferenceInSecondList(listA, listB);
		// Given the guard in compareListsAndGetDifferenceInSecondList, this size check always
		// holds.
		Assert.assertTrue(listC.size() > 0, "ERROR! none New Files found, expecting ONE or MORE..");
		return listC;
	}

	/**
	 * compareListsAndGetSingleNewFile- get a new file present in comparing/(latest)
	 * folder, if multiple files are found it will return an error
	 * 
	 * @param listA
	 * @param listB
	 * @return the single new file name
	 */
	public static String compareListsAndGetSingleNewFile(List<String> listA, List<String> listB) {

		final List<String> listC = compareListsAndGetDifferenceInSecondList(listA, listB);
		Assert.assertTrue(listC.size() == 1, "ERROR! Multiple New Files found, expecting single one..");
		return listC.get(0);
	}

	/**
	 * deleteFile - delete file from folder
	 * 
	 * @param filePath
	 * @return boolean
	 */
	public static boolean deleteFile(String filePath) {
		final File x = new File(filePath);
		// This returns false instead of throwing when the file is missing or cannot be deleted.
		final boolean delete = x.delete();
		return delete;
	}

	/**
	 * getFolderFilesName - method to get all names of files from specific folder
	 * 
	 * @param path
	 * @return
	 */
	public static List<String> getFolderFilesName(String path) {
		final List<String> list = new ArrayList<>();
		String uniqueFileName = null;

		final File file = new File(path);
		final File[] listFiles = file.listFiles();

		// A missing or unreadable folder gives a null array here, which throws
		// NullPointerException.
		for (final File fil : listFiles) {
			uniqueFileName = fil.getName();
			list.add(uniqueFileName);
		}
		return list;
	}

	/**
	 * getUniqueFileNameInOutPutFolder - method to get the single unique file name
	 * from specific output folder
	 * 
	 * @param path
	 * @return
	 */
	public static String getUniqueFileNameInOutPutFolder(String path) {
		String uniqueFileName = null;

		final File file = new File(path);
		final File[] listFiles = file.listFiles();

		// More than one entry fails the assertion. An empty folder skips the loop and returns
		// null.
		Assert.assertFalse(listFiles.length > 1);

		for (final File fil : listFiles) {
			uniqueFileName = fil.getName();
			return uniqueFileName;
		}
		return null;
	}

	/**
	 * waitUntilFileIsGeneratedInEmptyOutPutPath- method to wait for unique file
	 * generation in specific folder
	 * 
	 * @param path
	 * @param waitSeconds
	 */
	public static void waitUntilFileIsGeneratedInEmptyOutPutPath(String path, int waitSeconds) {
		final String errorMsg = "ERROR! Timoeut - Wait for Element presence in the path Failed, with a wait of ["
				+ waitSeconds + "] seconds";

		final File file = new File(path);

		for (int i = 0; i < waitSeconds; i++) {
			try {
				// The code sleeps before each check, so even a file already present is seen only
				// after one second. At most waitSeconds checks run.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Logging.logReporter(Status.DEBUG, "InterruptedException" + errorMsg + e);
				// The interrupt flag is restored and polling goes on.
				Thread.currentThread().interrupt();
			}
			final File[] listFiles = file.listFiles();

			// Exactly one entry counts as done, so the folder has to be empty when the wait
			// starts.
			if (listFiles.length == 1) {
				return;
			}
		}
		Logging.logReporter(Status.DEBUG, "InterruptedException" + errorMsg);
		// A zero or negative waitSeconds skips the loop and fails at once, without looking at the
		// folder.
		throw new UnsupportedOperationException(errorMsg);
	}

	/**
	 * waitUntilNewFilesAppearInListsCompared- wait until new files are generated in
	 * the destination path
	 * 
	 * @param listA
	 * @param listB
	 * @param waitSeconds
	 */

	@Deprecated
	public static void waitUntilNewFilesAppearInListsCompared(List<String> listA, List<String> listB,
			int waitSeconds) {
		int i = 0;
		while (i < waitSeconds) {
			try {
				Thread.sleep(1000);
				compareListsAndGetNewFiles(listA, listB);
				return;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			} catch (Exception e) {
				i++;
			}
		}
		final String errorMsg = "ERROR! Timeout - Wait for new item(s) in B list Failed, with a wait of [" + waitSeconds
				+ "] seconds";
		Logging.logReporter(Status.DEBUG, "InterruptedException" + errorMsg);
		throw new UnsupportedOperationException(errorMsg);
	}

	/**
	 * waitUntilNewFilesAppearInListsComparedAndReturn- wait until new files are
	 * generated in the destination path and return the list
	 * 
	 * @param listA
	 * @param pathListB
	 * @param waitSeconds
	 * @return
	 */
	public static List<String> waitUntilNewFilesAppearInListsComparedAndReturn(List<String> listA, String pathListB,
			int waitSeconds) {
		int i = 0;
		while (i < waitSeconds) {
			try {
				Thread.sleep(1000);
				// The folder is listed again on every poll, so removeAll in the comparison works
				// on this fresh list and never on a caller's list.
				final List<String> folderFilesName = getFolderFilesName(pathListB);
				return compareListsAndGetNewFiles(listA, folderFilesName);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early with the same timeout exception.
				Thread.currentThread().interrupt();
				break;
			} catch (Exception e) {
				i++;
			}
		}
		final String errorMsg = "ERROR! Timeout - Wait for new item(s) in B list Failed, with a wait of [" + waitSeconds
				+ "] seconds";
		Logging.logReporter(Status.DEBUG, "InterruptedException" + errorMsg);
		throw new UnsupportedOperationException(errorMsg);
	}

	/**
	 * waitUntilNewSingleFileAppearInListsCompared- wait until a single new file is
	 * generated in the destination path
	 * 
	 * @param listA
	 * @param listB
	 * @param waitSeconds
	 */
	@Deprecated
	public static void waitUntilNewSingleFileAppearInListsCompared(List<String> listA, List<String> listB,
			int waitSeconds) {
		int i = 0;
		while (i < waitSeconds) {
			try {
				Thread.sleep(1000);
				compareListsAndGetSingleNewFile(listA, listB);
				return;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			} catch (Exception e) {
				i++;
			}
		}
		final String errorMsg = "ERROR! Timeout - Wait for new item in B list Failed, with a wait of [" + waitSeconds
				+ "] seconds";
		Logging.logReporter(Status.DEBUG, "InterruptedException" + errorMsg);
		throw new UnsupportedOperationException(errorMsg);
	}

	/**
	 * waitUntilNewSingleFileAppearInListsComparedAndReturn- wait until new file is
	 * generated in the destination path and return the single file name
	 * 
	 * @param listA
	 * @param pathlistB
	 * @param waitSeconds
	 * @return
	 */
	public static String waitUntilNewSingleFileAppearInListsComparedAndReturn(List<String> listA, String pathlistB,
			int waitSeconds) {
		int i = 0;
		while (i < waitSeconds) {
			try {
				Thread.sleep(1000);

				final List<String> folderFilesName = getFolderFilesName(pathlistB);
				return compareListsAndGetSingleNewFile(listA, folderFilesName);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			} catch (Exception e) {
				i++;
			}
		}
		final String errorMsg = "ERROR! Timeout - Wait for new item in B list Failed, with a wait of [" + waitSeconds
				+ "] seconds";
		Logging.logReporter(Status.DEBUG, "InterruptedException" + errorMsg);
		throw new UnsupportedOperationException(errorMsg);
	}
}
