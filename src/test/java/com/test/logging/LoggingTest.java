/*
 * Checks that Logging.logReporter stores report messages per thread id as "<status in lower
 * case>]].<message>", keeping INFO and dropping DEBUG, and that printToReportBeforeStepsLog
 * removes the stored entries, including those of other threads.
 */
package com.test.logging;

import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import com.test.utils.Status;

import java.util.List;

import org.testng.annotations.Test;

public class LoggingTest {

    @Test
    public void infoIsKeptForTheReportAndDebugIsSkipped() {
        long thread = Thread.currentThread().getId();
        Logging.logReporter(Status.INFO, "order created");
        Logging.logReporter(Status.DEBUG, "raw response");

        List<String> messages = Logging.getMapSessionsAvailable().get(thread);
        assertTrue(messages.contains("info]].order created"), messages.toString());
        assertFalse(messages.contains("debug]].raw response"), messages.toString());

        Logging.printToReportBeforeStepsLog();
        assertFalse(Logging.getMapSessionsAvailable().containsKey(thread));
    }

    @Test
    public void printsMessagesOfOtherThreadsOnce() throws InterruptedException {
        for (String message : new String[] {"stored by one thread", "stored by another"}) {
            Thread other = new Thread(() -> Logging.logReporter(Status.WARNING, message));
            other.start();
            other.join();
        }
        // This clears only the calling thread's entry, so the empty map afterwards shows that
        // printing also flushed the entries left by the two finished threads.
        Logging.clearMapSessionForCurrentThreat();

        Logging.printToReportBeforeStepsLog();
        assertTrue(Logging.getMapSessionsAvailable().isEmpty(), Logging.getMapSessionsAvailable().toString());
    }
}
