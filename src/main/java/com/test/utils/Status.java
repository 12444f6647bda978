package com.test.utils;

/**
 * Status of a logged message or a test result. Its text form is the lower-case name
 * ("pass", "debug", ...), the form Logging stores and reads back.
 */
public enum Status {
    PASS, FAIL, FATAL, ERROR, WARNING, INFO, SKIP, DEBUG;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
