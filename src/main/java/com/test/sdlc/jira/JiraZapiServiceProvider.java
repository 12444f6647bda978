package com.test.sdlc.jira;

import com.github.bogdanlivadariu.integrations.zapi.Zapi;
import com.test.logging.Logging;
import com.test.utils.Status;

import java.io.IOException;
import java.net.URISyntaxException;

import net.rcarz.jiraclient.BasicCredentials;
import net.rcarz.jiraclient.JiraClient;
import net.rcarz.jiraclient.RestClient;
import net.rcarz.jiraclient.RestException;
import net.sf.json.JSONObject;

/**
 * Zephyr test executions through the ZAPI REST resources of a Jira server.
 */
public class JiraZapiServiceProvider {

	private static final String	ZAPI_EXECUTION_PATH	= "/rest/zapi/latest/execution";

	private RestClient			restClient;

	private String				projectId;

	public JiraZapiServiceProvider(String serverUrl, String user, String password, String projectId) {
		restClient = new JiraClient(serverUrl, new BasicCredentials(user, password)).getRestClient();
		this.projectId = projectId;
	}

	/**
	 * Creates a new execution of the test issue in the given cycle
	 *
	 * @param issueId the internal issue id
	 * @param cycleId the test cycle id
	 * @param versionId the version id of the cycle
	 * @return the id of the new execution, or null if it could not be created
	 */
	public String createExecution(String issueId, String cycleId, String versionId) {
		JSONObject payload = new JSONObject();
		payload.put("issueId", issueId);
		payload.put("cycleId", cycleId);
		payload.put("versionId", versionId);
		payload.put("projectId", projectId);
		try {
			// ZAPI answers with an object whose one key is the new execution id
			JSONObject answer = (JSONObject) restClient.post(ZAPI_EXECUTION_PATH, payload);
			return (String) answer.keys().next();
		} catch (RestException | IOException | URISyntaxException e) {
			Logging.logReporter(Status.DEBUG, "ZAPI - Failed to create execution for issueId: " + issueId + " " + e);
			return null;
		}
	}

	/**
	 * Sets the status of an execution
	 *
	 * @param executionId the execution id
	 * @param testStatus the status
	 */
	public void executeTest(String executionId, Zapi.TestStatus testStatus) {
		JSONObject payload = new JSONObject();
		payload.put("status", getStatusId(testStatus));
		try {
			restClient.put(ZAPI_EXECUTION_PATH + "/" + executionId + "/execute", payload);
		} catch (RestException | IOException | URISyntaxException e) {
			Logging.logReporter(Status.DEBUG, "ZAPI - Failed to update execution: " + executionId + " " + e);
		}
	}

	private static String getStatusId(Zapi.TestStatus testStatus) {
		switch (testStatus) {
		case PASS:
			return "1";
		case FAIL:
			return "2";
		default:
			return "-1";
		}
	}
}
