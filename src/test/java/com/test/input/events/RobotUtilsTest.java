/*
 * Drives RobotUtils against a real Swing frame whose focused text area receives the typed and
 * pasted text, which is then read back. openDialog shows the frame, waits for the window system
 * and clicks into the area to focus it. closeDialog disposes the frame after each test. The
 * Windows profile types into the focused window; the Linux and Mac profiles must throw
 * UnsupportedOperationException.
 */
package com.test.input.events;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertThrows;
import static org.testng.Assert.assertTrue;

import com.test.input.events.RobotUtils.OSAndBrowserProfile;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/** Needs a display: on a headless Linux run the tests under xvfb-run -a. */
public class RobotUtilsTest {

    private JFrame dialog;
    private JTextArea field;

    /** A focused text field stands for the browser's file dialog. */
    @BeforeMethod
    public void openDialog() throws Exception {
        // invokeAndWait builds and shows the frame on the event thread and blocks until it exists,
        // so getLocationOnScreen below can run.
        SwingUtilities.invokeAndWait(() -> {
            dialog = new JFrame("Save as");
            field = new JTextArea(5, 40);
            dialog.add(field);
            dialog.pack();
            dialog.setLocation(100, 100);
            dialog.setVisible(true);
        });
        Robot robot = new Robot();
        robot.waitForIdle();
        Point corner = field.getLocationOnScreen();
        // Clicking 20 pixels inside the area's corner gives it keyboard focus; the delay and
        // waitForIdle let focus settle before any test types.
        robot.mouseMove(corner.x + 20, corner.y + 20);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.delay(500);
        robot.waitForIdle();
    }

    /**
     * alwaysRun disposes the frame even after a failure, so a stale window cannot keep focus for
     * later tests.
     */
    @AfterMethod(alwaysRun = true)
    public void closeDialog() throws Exception {
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
    }

    private String fieldText() throws Exception {
        // Waiting for idle lets the robot's queued key events reach the field; the text is then
        // read on the event thread.
        new Robot().waitForIdle();
        AtomicReference<String> text = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> text.set(field.getText()));
        return text.get();
    }

    @Test
    public void pastesTheClipboard() throws Exception {
        RobotUtils.copyStringToSystemClipboard("order-42");
        RobotUtils.sendSingleCtrlVAndWait();

        assertEquals(fieldText(), "order-42");
    }

    @Test
    public void typesTheUploadPath() throws Exception {
        RobotUtils.uploadFile("/data/upload/invoice.pdf", OSAndBrowserProfile.WINDOWS_GENERIC_WITHOUT_BROWSER_PROFILE);

        // Whitespace around the path is ignored, since a typed Enter would leave a newline in the
        // multi-line area.
        assertEquals(fieldText().trim(), "/data/upload/invoice.pdf");
    }

    @Test
    public void typesTheDownloadNameAndFolder() throws Exception {
        RobotUtils.downloadFile(OSAndBrowserProfile.WINDOWS_GENERIC_WITHOUT_BROWSER_PROFILE, "/data/downloads",
                "invoice.pdf", 1);

        String text = fieldText();
        // Only order and containment are checked: the name must come first and the folder must
        // appear in the text.
        assertTrue(text.startsWith("invoice.pdf") && text.contains("/data/downloads"), text);
    }

    @Test
    public void linuxAndMacProfilesAreUnsupported() {
        // Each non-Windows profile must be rejected by both uploadFile and the three-argument
        // downloadFile.
        for (OSAndBrowserProfile profile : new OSAndBrowserProfile[] {OSAndBrowserProfile.LINUX_GENERIC_WITHOUT_BROWSER_PROFILE,
                OSAndBrowserProfile.MAC_GENERIC_WITHOUT_BROWSER_PROFILE}) {
            assertThrows(UnsupportedOperationException.class, () -> RobotUtils.uploadFile("/data/a.pdf", profile));
            assertThrows(UnsupportedOperationException.class, () -> RobotUtils.downloadFile(profile, "/data", 1));
        }
    }
}
