/*
 * Reads Jira and Zephyr settings once, when the class is initialized, into a shared Properties
 * object. Each getter then reads one key from it and converts the value to a boolean or int where
 * the getter's type needs one.
 */
package com.test.sdlc.jira;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Jira and Zephyr settings, read from jira.properties on the classpath.
 */
public class JiraProperties {

	private static final String	PROPERTIES_FILE	= "jira.properties";

	/**
	 * If load throws, the IllegalStateException reaches the first caller wrapped in an
	 * ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
	 */
	private static final Properties	PROPERTIES		= load();

	private JiraProperties() {
		throw new IllegalStateException("Utility class");
	}

	private static Properties load() {
		Properties properties = new Properties();
		try (InputStream input = JiraProperties.class.getClassLoader().getResourceAsStream(PROPERTIES_FILE)) {
			// getResourceAsStream gives null instead of throwing when the resource is absent, so
			// the missing file has to be caught here.
			if (input == null) {
				throw new IllegalStateException(PROPERTIES_FILE + " not found on the classpath");
			}
			properties.load(input);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + PROPERTIES_FILE, e);
		}
		return properties;
	}

	public static String getServerUrl() {
		// Each getter gives null when its key is absent from the file.
		return PROPERTIES.getProperty("jira.serverUrl");
	}

	public static String getUser() {
		return PROPERTIES.getProperty("jira.user");
	}

	/**
	 * @return the password as Base64 text
	 */
	public static String getPassword() {
		return PROPERTIES.getProperty("jira.password");
	}

	public static String getProjectId() {
		return PROPERTIES.getProperty("jira.projectId");
	}

	public static String getZephyrTestCycleId() {
		return PROPERTIES.getProperty("jira.zephyr.testCycleId");
	}

	public static String getZephyrTestCycleVersionId() {
		return PROPERTIES.getProperty("jira.zephyr.testCycleVersionId");
	}

	public static boolean getIsZephyrTestExecutionEnable() {
		// parseBoolean gives false for a missing key and for any value other than "true" in any
		// letter case.
		return Boolean.parseBoolean(PROPERTIES.getProperty("jira.zephyr.isTestExecutionEnable"));
	}

	public static int getSearchModeSearchResultsMaxItemsToUpdate() {
		// parseInt throws NumberFormatException for a missing key or a value that is not a whole
		// number, for example "50 " with a trailing space, which Properties keeps.
		return Integer.parseInt(PROPERTIES.getProperty("jira.searchMode.searchResultsMaxItemsToUpdate"));
	}
}
