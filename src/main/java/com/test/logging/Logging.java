package com.test.logging;

import com.test.utils.Status;
import com.test.utils.SystemProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Keeps report messages per thread id and echoes every message to log4j. The methods that change
 * the map are synchronized on the class.
 */
public class Logging {

    /**
     * Throwing here also stops instances made through reflection.
     */
    private Logging() {
        throw new IllegalStateException("Utility class");
    }

    //----------------------------------------//
    //------------ DECLARATIONS --------------//
    //----------------------------------------//

    /**
     * Logger indicator
     */
    private static final Logger LOGGER = Logger.getLogger("log");

    /**
     * Logger indicator text
     */
    private static final String PRINT_MESSAGE = "PrintMessage Executed. Message - ";

    //---Messages as Map
    private static final String EXTENT_REPORTS_STATUS_TEMPLATE_END = "]].";

    /**
     * Status Debug
     */
    private static final String STATUS_DEBUG = "debug";

    /**
     * Status Error
     */
    private static final String STATUS_ERROR = "error";

    /**
     * Status Fail
     */
    private static final String STATUS_FAIL = "fail";

    /**
     * Status Fatal
     */
    private static final String STATUS_FATAL = "fatal";

    /**
     * Status Info
     */
    private static final String STATUS_INFO = "info";

    /**
     * Status Pass
     */
    private static final String STATUS_PASS = "pass";

    /**
     * Status Skip
     */
    private static final String STATUS_SKIP = "skip";

    /**
     * Status Warning
     */
    private static final String STATUS_WARNING = "warning";

    /**
     * HashMap to store all messages created during the Session. All messages
     * are Key:SessionId / Value:Message
     */
    private static HashMap<Long, ArrayList<String>> mapMissingMessages = new HashMap<>();


    //----------------------------------------//
    //------------ MAP METHODS --------------//
    //----------------------------------------//

    private static synchronized void addMessagesToMap(Status status, String message) {
        // Each call stores a fresh list for the thread instead of appending in place, so a list
        // taken earlier from the map does not change under its holder.
        ArrayList<String> newArr = new ArrayList<>();
        ArrayList<String> existingArr = new ArrayList<>();

        //---Save Key for Later
        message = status.toString() + EXTENT_REPORTS_STATUS_TEMPLATE_END + message;
        //---Check whether the Current Thread has messages yet
        if (!mapMissingMessages.containsKey(Thread.currentThread().getId())) {
            //---Adding to new List. There are no messages for this Thread yet
            newArr.add(message);
            //---Add message to Map
            mapMissingMessages.put(Thread.currentThread().getId(), newArr);
        } else {
            //---Get existing messages for Current Thread
            existingArr.addAll(mapMissingMessages.get(Thread.currentThread().getId()));
            //---Save Key for Later
            existingArr.add(message);
            //---Update values for that specific Thread
            mapMissingMessages.replace(Thread.currentThread().getId(), existingArr);
        }
    }

    public static synchronized void clearMapSessionForCurrentThreat() {
        mapMissingMessages.remove(Thread.currentThread().getId());
    }

    /**
     * Returns the live map, not a copy; changes made through it affect the stored messages.
     */
    public static HashMap<Long, ArrayList<String>> getMapSessionsAvailable() {
        return mapMissingMessages;
    }

    //----------------------------------------//
    //---------- REPORTER METHODS -----------//
    //----------------------------------------//


    private static boolean getSkipDebugFlag() {
        // Only "false", in any case, keeps DEBUG messages in the map; null, empty or any other
        // value skips them.
        String skipDebugLogs = SystemProperties.EXTENT_REPORT_SKIP_DEBUG_LOGS;
        if (skipDebugLogs == null || skipDebugLogs.isEmpty()) {
            return true; // Default behavior is to skip logs unless otherwise specified
        } else {
            if ("true".equalsIgnoreCase(skipDebugLogs)) {
                return true;
            } else if ("false".equalsIgnoreCase(skipDebugLogs)) {
                return false;
            } else {
                return true; // Default behavior for unspecified value
            }
        }
    }

    /**
     * Logs a message with a given status through the log4j logger.
     *
     * @param status the status of the message, determining the log level
     * @param message the message to log
     */
    public static void logReporter(Status status, String message) {
        //---Keep the message for the report, but for DEBUG while those are skipped
        if (status != Status.DEBUG || !getSkipDebugFlag()) {
            addMessagesToMap(status, message);
        }
        //---Tell Reporter Object to print with Actual Status
        reporterLog4J(status, message);
    }

    /**
     * Logs a message with a given status through the log4j logger, optionally
     * prefixed with the session ID of the current thread.
     *
     * @param status the status of the message, determining the log level
     * @param message the message to log
     * @param session flag indicating whether to include the session ID in the log
     */
    public static void logReporter(Status status, String message, boolean session) {
        if (session) {
            // The prefix becomes part of the stored text, so it also shows when the message is
            // replayed.
            message = "SessionId" + Thread.currentThread().getId() + " - " + message;
        }
        //---Tell Reporter Object to print with Actual Status
        logReporter(status, message);
    }

    /**
     * Prints all map HashMap session that is currently available
     */
    public static synchronized void printMapSessionsAvailable() {
        //---It is a DEBUG message
        logReporter(Status.DEBUG, "Start - printMapSessionsAvailable");
        if (mapMissingMessages.size() == 0) {
            logReporter(Status.DEBUG, "Map is empty");
        } else {
            // Thread ids come out in HashMap order, not in the order they were added.
            final Set<Map.Entry<Long, ArrayList<String>>> entries = mapMissingMessages.entrySet();
            int iteration = 0;
            for (Map.Entry<Long, ArrayList<String>> entry : entries) {
                iteration = iteration + 1;
                Long keyValue = entry.getKey();
                ArrayList<String> arrayValue = entry.getValue();

                logReporter(Status.DEBUG, "Begin iteration = " + iteration + "******************************");
                logReporter(Status.DEBUG, keyValue + " => ");
                for (String e : arrayValue) {
                    logReporter(Status.DEBUG, e);
                }
                logReporter(Status.DEBUG, "End iteration =   " + iteration + "******************************");
            }
        }
        logReporter(Status.DEBUG, "End - printMapSessionsAvailable");
    }

    private static void printStatusAndMessage(String originalMessage) {
        //---All known sequence messages have this pattern
        String realMsg;
        // Split at the first "]].", e.g. "pass]].a]].b" gives realMsg "a]].b" and status "pass".
        int index = originalMessage.indexOf(EXTENT_REPORTS_STATUS_TEMPLATE_END);
        realMsg = originalMessage.substring(index + EXTENT_REPORTS_STATUS_TEMPLATE_END.length());
        // These DEBUG lines and the replayed message go back into the map under the current
        // thread. That is why the caller walks a copy and clears this thread afterwards.
        logReporter(Status.DEBUG, "realMsg = " + realMsg);
        String status = originalMessage.replace(realMsg, "");
        //---sending both actions so if it fails for some reason it brings original
        status = status.replace(EXTENT_REPORTS_STATUS_TEMPLATE_END, "");
        logReporter(Status.DEBUG, "status = " + status);
        // Matching is exact and case-sensitive against the lowercase constants; any other prefix
        // is replayed as DEBUG.
        switch (status) {
            case STATUS_DEBUG:
                logReporter(Status.DEBUG, realMsg);
                break;
            case STATUS_ERROR:
                logReporter(Status.ERROR, realMsg);
                break;
            case STATUS_FAIL:
                logReporter(Status.FAIL, realMsg);
                break;
            case STATUS_FATAL:
                logReporter(Status.FATAL, realMsg);
                break;
            case STATUS_INFO:
                logReporter(Status.INFO, realMsg);
                break;
            case STATUS_PASS:
                logReporter(Status.PASS, realMsg);
                break;
            case STATUS_SKIP:
                logReporter(Status.SKIP, realMsg);
                break;
            case STATUS_WARNING:
                logReporter(Status.WARNING, realMsg);
                break;
            default:
                logReporter(Status.DEBUG, realMsg);
                break;
        }
    }

    /**
     * Prints all messages available from Map to the log
     */
    public static synchronized void printToReportBeforeStepsLog() {
        //---Printing a message logs it again into the Map, so go through a copy of it
        final HashMap<Long, ArrayList<String>> mapMissingMessages = new HashMap<>(getMapSessionsAvailable());
        //---Capture size of Map
        if (mapMissingMessages.size() == 0) {
            // An empty map logs only this marker. When DEBUG is kept it also enters the map, until
            // the clear below removes it.
            logReporter(Status.DEBUG, "Print Before Method");
        } else {
            final Set<Map.Entry<Long, ArrayList<String>>> entries = mapMissingMessages.entrySet();
            for (Map.Entry<Long, ArrayList<String>> entry : entries) {
                ArrayList<String> arrayValue = entry.getValue();
                //---Print all rows in ArrayList
                for (String e : arrayValue) {
                    printStatusAndMessage(e);
                }
            }
        }
        //---Cleaning Map of the printed messages and of those assigned to Current Thread
        getMapSessionsAvailable().keySet().removeAll(mapMissingMessages.keySet());
        // Replayed messages were re-added under the current thread's id. If that id was not in the
        // copy, removeAll left them in place, so they are dropped here.
        clearMapSessionForCurrentThreat();
    }

    //----------------------------------------//
    //---------------- METHODS ---------------//
    //----------------------------------------//

    /**
     * @param status  Status that selects the log level
     * @param message Message sent to be printed
     */
    public static void reporterLog4J(Status status, String message) {
        // DEBUG and any status not listed go out at INFO level, so log4j level filtering cannot
        // tell them apart from PASS and INFO. FAIL and ERROR both go out at ERROR.
        switch (status) {
            case PASS:
                LOGGER.info(PRINT_MESSAGE + message);
                break;
            case FAIL:
                LOGGER.error(PRINT_MESSAGE + message);
                break;
            case ERROR:
                LOGGER.error(PRINT_MESSAGE + message);
                break;
            case WARNING:
                LOGGER.warn(PRINT_MESSAGE + message);
                break;
            case INFO:
                LOGGER.info(PRINT_MESSAGE + message);
                break;
            case FATAL:
                LOGGER.fatal(PRINT_MESSAGE + message);
                break;
            default: // This is a DEBUG message
                LOGGER.info(PRINT_MESSAGE + message);
                break;
        }
    }

}
