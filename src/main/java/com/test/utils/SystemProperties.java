package com.test.utils;

public class SystemProperties {

    private SystemProperties() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Whether DEBUG messages stay out of the report's session map: -DextentReportSkipDebugLogs=false keeps them
     */
    public static final String EXTENT_REPORT_SKIP_DEBUG_LOGS = System.getProperty("extentReportSkipDebugLogs");
}
