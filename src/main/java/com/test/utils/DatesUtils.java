package com.test.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatesUtils {

    private DatesUtils() {
        throw new IllegalStateException("Utility class");
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * @param date    date to format
     * @param pattern SimpleDateFormat pattern, e.g. yyyyMMddHHmmss
     * @return the date as text
     */
    public static String convertDateToString(Date date, String pattern) {
        // A new SimpleDateFormat is built on every call because instances are not thread-safe. An
        // invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(date);
    }
}
