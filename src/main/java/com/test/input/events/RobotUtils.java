/*
 * Drives native keyboard input and the system clipboard through java.awt.Robot to step through
 * operating-system dialogs. Every key helper builds a fresh Robot, sends one key or chord, pauses,
 * and logs at debug level, and the multi-step helpers only chain these calls. downloadFile and
 * uploadFile pick a key sequence by OSAndBrowserProfile, and each Windows download sequence except
 * the partial Firefox one ends in setCustomDownloadPathForWindowsOS. State passes between steps
 * only through the system clipboard and whichever window has focus. Each paste must therefore
 * follow the copy it relies on, with nothing overwriting the clipboard in between.
 */
package com.test.input.events;

import com.test.logging.Logging;
import com.test.utils.Status;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;

public class RobotUtils {

	/**
	 * Pause after each single key or chord, so sequences add up in these units: n tabs plus Enter
	 * take (n + 1) × 1500 ms.
	 */
	private static final int WAIT_BETWEEN_STEPS_MILLISECONDS = 1500;
	/**
	 * Pause in milliseconds after the browser-specific keys, before the shared path sequence
	 * starts typing.
	 */
	private static final int WAIT_FOR_POPUP_WINDOWS_OS_LOADS = 10000;
	
	/**
	 * Selects which key sequence downloadFile and uploadFile send.
	 * WINDOWS_GENERIC_WITHOUT_BROWSER_PROFILE works for both, the browser-specific Windows values
	 * work only for downloads, and the Linux and Mac values throw in both.
	 */
	public enum OSAndBrowserProfile {
		WINDOWS_GENERIC_WITHOUT_BROWSER_PROFILE, WINDOWS_GENERIC_BROWSER_FIREFOX,
		//THIS DEFINITION OF THE OS/BROWSER WILL NOT HANDLE COMPLETELY THE POP-UP
		WINDOWS_GENERIC_BROWSER_FIREFOX_PARTIAL, WINDOWS_GENERIC_BROWSER_CHROME, 
		WINDOWS_GENERIC_BROWSER_IE11,
		LINUX_GENERIC_WITHOUT_BROWSER_PROFILE, 
		MAC_GENERIC_WITHOUT_BROWSER_PROFILE
	}

	private static final String ERROR_MSG = "The profile selected does not ";

	private static final String EXCEPTION_MSG = "Cannot create robot instance-AWTException";
	private static final String ROBOT_DOWN_ARROW_MSG = "RobotUtils.sendSingleDownArrowAndWait --> Done";
	
	/**
	 * Passing null as owner means no callback arrives when another program later replaces the
	 * clipboard contents.
	 */
	public static void copyStringToSystemClipboard(String data) {
		StringSelection stringSelection = new StringSelection(data);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, null);
		Logging.logReporter(Status.DEBUG, "RobotUtils.copyStringToSystemClipboard(String) --> Done");
	}

	/**
	 * Passes a null file name, so no name is pasted and only the folder path steps run.
	 */
	public static void downloadFile(OSAndBrowserProfile osBrowserProfileTouse, String fileDestinationPath,
			int tabsToReachAddressBar) {
		downloadFile(osBrowserProfileTouse, fileDestinationPath, null, tabsToReachAddressBar);
	}

	public static void downloadFile(OSAndBrowserProfile osBrowserProfileTouse, String fileDestinationPath,
			String customFileNameToSave, int tabsToReachAddressBar) {
		// A null profile fails here with NullPointerException, since switching on an enum
		// dereferences it.
		switch (osBrowserProfileTouse) {
		case WINDOWS_GENERIC_WITHOUT_BROWSER_PROFILE:
			manualDownloadInCustomPathWindowsGenericWithoutBrowserProfile(fileDestinationPath, customFileNameToSave, tabsToReachAddressBar);
			break;
		case WINDOWS_GENERIC_BROWSER_FIREFOX:
			manualDownloadInCustomPathForWindowsGenericBrowserFireFox(fileDestinationPath, customFileNameToSave,
					tabsToReachAddressBar);
			break;
		case WINDOWS_GENERIC_BROWSER_FIREFOX_PARTIAL:
			manualDownloadInCustomPathForWindowsGenericBrowserFireFoxPartial();
			break;
		case WINDOWS_GENERIC_BROWSER_CHROME:
			manualDownloadInCustomPathForWindowsGenericBrowserChrome(fileDestinationPath, customFileNameToSave,
					tabsToReachAddressBar);
			break;
		case WINDOWS_GENERIC_BROWSER_IE11:
			manualDownloadInCustomPathForWindowsGenericBrowserIE11(fileDestinationPath, customFileNameToSave,
					tabsToReachAddressBar);
			break;
		case LINUX_GENERIC_WITHOUT_BROWSER_PROFILE:
			throw new UnsupportedOperationException(ERROR_MSG);
		case MAC_GENERIC_WITHOUT_BROWSER_PROFILE:
			throw new UnsupportedOperationException(ERROR_MSG);
		default:
			throw new UnsupportedOperationException("The profile selected is not mapped, please add the code");
		}
	}

	/**
	 * Chrome sends no keys of its own and goes straight to the shared path sequence, the same as
	 * the profile without a browser.
	 */
	private static void manualDownloadInCustomPathForWindowsGenericBrowserChrome(String downloadPath,
			String customFileNameToSave, int tabsToReachAddressBar) {
		setCustomDownloadPathForWindowsOS(downloadPath, customFileNameToSave, tabsToReachAddressBar);
		Logging.logReporter(Status.DEBUG, "RobotUtils.downloadInCustomPathForWindowsGenericBrowserChrome --> Done");
	}

	/**
	 * Down, a 4 s pause, Enter and a 10 s pause take 1.5 + 4 + 1.5 + 10 = 17 s before the path
	 * sequence begins.
	 */
	private static void manualDownloadInCustomPathForWindowsGenericBrowserFireFox(String downloadPath,
			String customFileNameToSave, int tabsToReachAddressBar) {
		sendSingleDownArrowAndWait();
		sendSingleDelay(4000);
		sendSingleEnterAndWait();
		sendSingleDelay(WAIT_FOR_POPUP_WINDOWS_OS_LOADS);
		setCustomDownloadPathForWindowsOS(downloadPath, customFileNameToSave, tabsToReachAddressBar);
		Logging.logReporter(Status.DEBUG, "RobotUtils.downloadInCustomPathForWindowsGenericBrowserFireFox --> Done");
	}

	// THIS IS A PARTIAL RESOLUTION TO HANDLE THE POP-UP FOR FIREFOX, CHOOSES THE
	// DEFAULT DOWNLOAD PATH
	private static void manualDownloadInCustomPathForWindowsGenericBrowserFireFoxPartial() {
		// Down then Enter with no path sequence afterwards, so none of the arguments downloadFile
		// received are used.
		sendSingleDownArrowAndWait();
		sendSingleEnterAndWait();
		Logging.logReporter(Status.DEBUG, "RobotUtils.downloadInCustomPathForWindowsGenericBrowserFireFox --> Done");
	}

	private static void manualDownloadInCustomPathForWindowsGenericBrowserIE11(String downloadPath,
			String customFileNameToSave, int tabsToReachAddressBar) {
		// Two tabs and Enter, then a 10 s pause, before the same path sequence the other Windows
		// profiles use.
		sendMultipleTabAndHitEnter(2);
		sendSingleDelay(WAIT_FOR_POPUP_WINDOWS_OS_LOADS);
		setCustomDownloadPathForWindowsOS(downloadPath, customFileNameToSave, tabsToReachAddressBar);
		Logging.logReporter(Status.DEBUG, "RobotUtils.downloadInCustomPathForWindowsGenericBrowserIE11 --> Done");
	}

	private static void manualDownloadInCustomPathWindowsGenericWithoutBrowserProfile(String fileDestinationPath,
			String customFileNameToSave, int tabsToReachAddressBar) {
		setCustomDownloadPathForWindowsOS(fileDestinationPath, customFileNameToSave, tabsToReachAddressBar);
		Logging.logReporter(Status.DEBUG, "RobotUtils.downloadInCustomPathWindowsGenericWithoutBrowserProfile() --> Done");
	}

	/**
	 * A zero or negative count sends no keys but still logs, and each tab adds 1500 ms.
	 */
	public static void sendMultipleShiftTab(int numberOfShiftTabsToDo) {
		for (int i = 0; i < numberOfShiftTabsToDo; i++) {
			sendSingleShiftTabAndWait();
		}
		Logging.logReporter(Status.DEBUG, "RobotUtils.sendMultipleShiftTab --> Done");
	}

	public static void sendMultipleShiftTabAndHitEnter(int numberOfShiftTabsToDo) {
		sendMultipleShiftTab(numberOfShiftTabsToDo);
		sendSingleEnterAndWait();
		Logging.logReporter(Status.DEBUG, "RobotUtils.sendShiftTabAndHitEnter --> Done");
	}

	public static void sendMultipleTab(int numberOfTabsToDo) {
		for (int i = 0; i < numberOfTabsToDo; i++) {
			sendSingleTabAndWait();
		}
		Logging.logReporter(Status.DEBUG, "RobotUtils.sendMultipleTab --> Done");
	}

	/**
	 * Enter is sent even when the count is zero, so a count of 0 acts as a bare Enter.
	 */
	public static void sendMultipleTabAndHitEnter(int numberOfTabsToDo) {
		sendMultipleTab(numberOfTabsToDo);
		sendSingleEnterAndWait();
		Logging.logReporter(Status.DEBUG, "RobotUtils.sendMultipleTabAndHitEnter --> Done");
	}

	/**
	 * Ctrl is pressed before V and released after it, so the target sees the chord rather than a
	 * plain V, and every chord below keeps this order. AWTException is rewrapped as
	 * UnsupportedOperationException, while a headless JVM throws HeadlessException from the Robot
	 * constructor directly.
	 */
	public static void sendSingleCtrlVAndWait() {
		Robot robot = null;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			throw new UnsupportedOperationException(EXCEPTION_MSG+e);
		}
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_V);
		robot.keyRelease(KeyEvent.VK_V);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		robot.delay(WAIT_BETWEEN_STEPS_MILLISECONDS);
		Logging.logReporter(Status.DEBUG, "RobotUtils.sendSingleCtrlVAndWait --> Done");
	}

	public static void sendSingleCtrlCAndWait() {
		Robot robot = null;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			throw new UnsupportedOperationException(EXCEPTION_MSG+e);
		}
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_C);
		robot.keyRelease(KeyEvent.VK_C);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		robot.delay(WAIT_BETWEEN_STEPS_MILLISECONDS);
		Logging.logReporter(Status.DEBUG, "RobotUtils.sendSingleCtrlCAndWait --> Done");
	}

	/**
	 * Blocks the calling thread through Robot.delay, which rejects values outside 0 to 60000 ms
	 * with IllegalArgumentException.
	 */
	public static void sendSingleDelay(int waitTime) {
		Robot robot = null;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			throw new UnsupportedOperationException(EXCEPTION_MSG+e);
		}
		robot.delay(waitTime);
		Logging.logReporter(Status.DEBUG, "RobotUtils.sendSingleDelay --> Done");
	}

	/**
	 * One arrow press and release, then the standard step pause; the right and up variants below
	 * differ only in key code.
	 */
	public static void sendSingleDownArrowAndWait() {
		Robot robot = null;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			throw new UnsupportedOperationException(EXCEPTION_MSG+e);
		}
		robot.keyPress(KeyEvent.VK_DOWN);
		robot.keyRelease(KeyEvent.VK_DOWN);
		robot.delay(WAIT_BETWEEN_STEPS_MILLISECONDS);
		Logging.logReporter(Status.DEBUG, ROBOT_DOWN_ARROW_MSG);
	}

	public static void sendSingleRightArrowAndWait() {
		Robot robot = null;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			throw new UnsupportedOperationException(EXCEPTION_MSG+e);
		}
		robot.keyPress(KeyEvent.VK_RIGHT);
		robot.keyRelease(KeyEvent.VK_RIGHT);
		robot.delay(WAIT_BETWEEN_STEPS_MILLISECONDS);
		Logging.logReporter(Status.DEBUG, ROBOT_DOWN_ARROW_MSG);
	}
	
	public static void sendSingleUpArrowAndWait() {
		Robot robot = null;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			throw new UnsupportedOperationException(EXCEPTION_MSG+e);
		}
		robot.keyPress(KeyEvent.VK_UP);
		robot.keyRelease(KeyEvent.VK_UP);
		robot.delay(WAIT_BETWEEN_STEPS_MILLISECONDS);
		Logging.logReporter(Status.DEBUG, ROBOT_DOWN_ARROW_MSG);
	}

	public static void sendSingleEnterAndWait() {
		Robot robot = null;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			throw new UnsupportedOperationException(EXCEPTION_MSG+e);
		}
		robot.keyPress(KeyEvent.VK_ENTER);
		robot.keyRelease(KeyEvent.VK_ENTER);
		robot.delay(WAIT_BETWEEN_STEPS_MILLISECONDS);
		Logging.logReporter(Status.DEBUG, "RobotUtils.sendSingleEnterAndWait --> Done");
	}

	public static void sendSingleEscapeAndWait() {
		Robot robot = null;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			throw new UnsupportedOperationException(EXCEPTION_MSG+e);
		}
		robot.keyPress(KeyEvent.VK_ESCAPE);
		robot.keyRelease(KeyEvent.VK_ESCAPE);
		robot.delay(WAIT_BETWEEN_STEPS_MILLISECONDS);
		Logging.logReporter(Status.DEBUG, "RobotUtils.sendSingleEscapeAndWait --> Done");
	}

	public static void sendSingleShiftTabAndWait() {
		Robot robot = null;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			throw new UnsupportedOperationException(EXCEPTION_MSG+e);
		}
		robot.keyPress(KeyEvent.VK_SHIFT);
		robot.keyPress(KeyEvent.VK_TAB);
		robot.keyRelease(KeyEvent.VK_TAB);
		robot.keyRelease(KeyEvent.VK_SHIFT);
		robot.delay(WAIT_BETWEEN_STEPS_MILLISECONDS);
		Logging.logReporter(Status.DEBUG, "RobotUtils.sendSingleShiftTabAndWait --> Done");
	}
	
	public static void sendSingleCtrlTabAndWait() {
		Robot robot = null;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			throw new UnsupportedOperationException(EXCEPTION_MSG+e);
		}
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_TAB);
		robot.keyRelease(KeyEvent.VK_TAB);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		robot.delay(WAIT_BETWEEN_STEPS_MILLISECONDS);
		Logging.logReporter(Status.DEBUG, "RobotUtils.sendSingleCtrlTabAndWait --> Done");
	}

	public static void sendSingleTabAndWait() {
		Robot robot = null;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			throw new UnsupportedOperationException(EXCEPTION_MSG+e);
		}
		robot.keyPress(KeyEvent.VK_TAB);
		robot.keyRelease(KeyEvent.VK_TAB);
		robot.delay(WAIT_BETWEEN_STEPS_MILLISECONDS);
		Logging.logReporter(Status.DEBUG, "RobotUtils.sendSingleTabAndWait --> Done");
	}

	public static void sendSingleShiftEndAndWait() {
		Robot robot = null;
		try {
			robot = new Robot();
		} catch (AWTException e) {
			throw new UnsupportedOperationException(EXCEPTION_MSG+e);
		}
		robot.keyPress(KeyEvent.VK_SHIFT);
		robot.keyPress(KeyEvent.VK_END);
		robot.keyRelease(KeyEvent.VK_END);
		robot.keyRelease(KeyEvent.VK_SHIFT);
		robot.delay(WAIT_BETWEEN_STEPS_MILLISECONDS);
		Logging.logReporter(Status.DEBUG, "RobotUtils.sendShiftEndAndWait --> Done");
	}

	/**
	 * Runs the shared Windows dialog sequence. With a name and tabsToReachAddressBar = 4 it takes
	 * 3 s (paste and pause), 7.5 s (tabs and Enter), 1.5 s (paste), 5 s, 1.5 s (Enter), 5 s and 15
	 * s (nine tabs and Enter), 38.5 s in all.
	 */
	private static void setCustomDownloadPathForWindowsOS(String downloadPath, String customFileNameToSave,
			int tabsToReachAddressBar) {
		// The name is pasted first, into whatever field has focus when the sequence starts,
		// because the next step overwrites the clipboard with the folder path.
		if(customFileNameToSave!=null) {
			copyStringToSystemClipboard(customFileNameToSave);
			sendSingleCtrlVAndWait();
			sendSingleDelay(WAIT_BETWEEN_STEPS_MILLISECONDS);
		}
		copyStringToSystemClipboard(downloadPath);
		// TAB REPETITIONS ARE DEPENDENT ON THE BROWSERS AND VERSIONS
		sendMultipleTabAndHitEnter(tabsToReachAddressBar);
		// Pastes the folder path copied above, and the following Enter submits it, with a 5 s
		// pause after each step.
		sendSingleCtrlVAndWait();
		sendSingleDelay(5000);
		sendSingleEnterAndWait();
		sendSingleDelay(5000);
		// Nine tabs and Enter close the sequence; this count is fixed, unlike
		// tabsToReachAddressBar.
		sendMultipleTabAndHitEnter(9);
		Logging.logReporter(Status.DEBUG, "RobotUtils.setCustomDownloadPathForWindowsOS --> Done");
	}

	public static void uploadFile(String filePath, OSAndBrowserProfile osBrowserProfileTouse) {
		// Only the generic Windows profile has an upload sequence, so the Firefox, Chrome and IE11
		// profiles fall to default and throw.
		switch (osBrowserProfileTouse) {
		case WINDOWS_GENERIC_WITHOUT_BROWSER_PROFILE:
			uploadFileStepsForWindowsGenericWithoutBrowserProfile(filePath);
			break;
		case LINUX_GENERIC_WITHOUT_BROWSER_PROFILE:
			throw new UnsupportedOperationException(ERROR_MSG);
		case MAC_GENERIC_WITHOUT_BROWSER_PROFILE:
			throw new UnsupportedOperationException(ERROR_MSG);
		default:
			throw new UnsupportedOperationException("The profile selected is not mapped, please add the code");
		}
	}

	private static void uploadFileStepsForWindowsGenericWithoutBrowserProfile(String filePath) {
		// The path is on the clipboard before the first Enter, so the Ctrl+V after it pastes the
		// path and the last Enter submits it.
		copyStringToSystemClipboard(filePath);
		sendSingleEnterAndWait();
		sendSingleCtrlVAndWait();
		sendSingleEnterAndWait();
		Logging.logReporter(Status.DEBUG,"RobotUtils.uploadFileStepsForWindowsGenericWithoutBrowserProfile(String) --> Done");
	}

}
