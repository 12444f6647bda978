package com.test.sdlc.jira;

import com.github.bogdanlivadariu.integrations.zapi.Zapi;
import com.test.logging.Logging;
import com.test.utils.EncryptionUtils;
import com.test.utils.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.rcarz.jiraclient.BasicCredentials;
import net.rcarz.jiraclient.Field;
import net.rcarz.jiraclient.Issue;
import net.rcarz.jiraclient.JiraClient;
import net.rcarz.jiraclient.JiraException;

public class JiraServiceProvider {

	public static final String	EXTRACE								= "Exception Trace";

	public enum IssueTypeOptions {

		EPIC("Epic"),
		STORY("Story"),
		TASK("Task"),
		BUG("Bug"),
		TEST("Test");


		private String optionValue;

		IssueTypeOptions(String optionValue){
			this.optionValue = optionValue;
		}

		public String getValue(){
			return optionValue;
		}

	}

	public enum StatusOptions {

		WORKFLOW_BACKLOG("BACKLOG"),
		WORKFLOW_SELECTED_FOR_DEVELOPMENT("SELECTED FOR DEVELOPMENT"),
		WORKFLOW_IN_PROGRESS("IN PROGRESS"),
		WORKFLOW_DONE("DONE"),

		TEST_PASS("PASS"),
		TEST_FAIL("FAIL"),
		TEST_WIP("WIP"),
		TEST_BLOCKED("BLOCKED"),
		TEST_UNEXECUTED("UNEXECUTED");

		private String optionValue;

		StatusOptions(String optionValue){
			this.optionValue = optionValue;
		}

		public String getValue(){
			return optionValue;
		}

	}

	/** The jira. */
	private JiraClient										jira;

	/** The project. */
	private String												project;

	/** The jira issues list to hold by all issues created or updated */
	private static List<String>						jiraIssuesToUpdate			= new ArrayList<String>();

	/** The message for id. */
	private static final String						MESSAGE_FOR_ID					= " and Id: ";

	/** The Constant JIRA_SERVER_URL. */
	private static final String						JIRA_SERVER_URL					= JiraProperties.getServerUrl();

	/** The Constant JIRA_USER. */
	private static final String						JIRA_USER								= JiraProperties.getUser();

	/** The Constant JIRA_PWD. */
	private static final String						JIRA_PWD								= EncryptionUtils.decode(JiraProperties.getPassword());

	/** The Constant JIRA_PROJECT_ID. */
	private static final String						JIRA_PRODJECT_ID				= JiraProperties.getProjectId();

	/** The zephir test cycle. */
	private static final String						JIRA_ZEPHIR_CYCLE_ID			= JiraProperties.getZephyrTestCycleId();

	/** The Constant JIRA_ZEPHIR_CYCLE_VERSION_ID. */
	private static final String						JIRA_ZEPHIR_CYCLE_VERSION_ID				= JiraProperties.getZephyrTestCycleVersionId();

	/** The Constant JIRA_ZEPHIR_IS_TEST_EXECUTION_ENABLED. */
	private static final boolean					JIRA_ZEPHIR_IS_TEST_EXECUTION_ENABLED				= JiraProperties.getIsZephyrTestExecutionEnable();

  /** The Constant  JIRA_SEARCHMODE_SUMMARY_MAX_ITEMS_TO_UPDATE. */
  private static final int					JIRA_SEARCHMODE_SUMMARY_MAX_ITEMS_TO_UPDATE				= JiraProperties.getSearchModeSearchResultsMaxItemsToUpdate();

	/**
	 * Instantiates a new jira service provider.
	 *
	 * @param jiraUrl
	 *          the jira url
	 * @param username
	 *          the username
	 * @param password
	 *          the password
	 * @param project
	 *          the project
	 */
	public JiraServiceProvider(String jiraUrl, String username, String password, String project) {
		BasicCredentials creds = new BasicCredentials(username, password);
		jira = new JiraClient(jiraUrl, creds);
		this.project = project;
	}

	 /**
   * Creates a Zephyr test execution for the given issue in the configured test cycle.
   *
   * @param issueInternalId
   *          the internal issue id
   * @return ExecutionId
   */
   public static String createJiraZapiTestExecution(String issueInternalId) {
      JiraZapiServiceProvider zapi = getJiraZapiConnection();
      String executionId = zapi.createExecution(issueInternalId, JIRA_ZEPHIR_CYCLE_ID, JIRA_ZEPHIR_CYCLE_VERSION_ID);
      Logging.logReporter(Status.DEBUG, "JIRA - New Execution ["+executionId+"] Created For issueId: " + issueInternalId);
      return executionId;
   }

  /**
   * Creates a Zephyr test execution for the given issue and sets it to the given status,
   * when test executions are enabled in the properties.
   *
   * @param issueId
   *          the issue id
   * @param testStatus
   *          the status
   * @see com.test.utils.Status
   */
  public static void createJiraZapiTestExecutionAndUpdateExecutionStatus(String issueId, Status testStatus) {
    if (JIRA_ZEPHIR_IS_TEST_EXECUTION_ENABLED) {
      String executionId = createJiraZapiTestExecution(issueId);
      updateJiraZapiTestExecutionResult(executionId, testStatus);
    }
    else{
      Logging.logReporter(Status.DEBUG, "Jira Test Execution propertie is disabled (false) - skipping any creation/update for test executions");
    }
  }

	/**
	 * To get issue type from Enum Getting the Enum "IssueTypeOptions"
	 *
	 * @param issueTypeValue the issue type
	 * @return the IssueType Enum value
   */
	public static IssueTypeOptions getIssueTypeOptions(String issueTypeValue) {
		switch (issueTypeValue){
		case "Epic":
			return IssueTypeOptions.EPIC;
		case "Task":
			return IssueTypeOptions.TASK;
		case "Story":
			return IssueTypeOptions.STORY;
		case "Bug":
			return IssueTypeOptions.BUG;
		case "Test":
			return IssueTypeOptions.TEST;
		}
		return IssueTypeOptions.TEST;
	}
	/**
	 * Getting the Jira Zapi Connection
	 *
	 * @return the jira zapi connection object {@link JiraZapiServiceProvider}
	 */
	private static JiraZapiServiceProvider getJiraZapiConnection() {
	   return new JiraZapiServiceProvider(JIRA_SERVER_URL, JIRA_USER, JIRA_PWD, JIRA_PRODJECT_ID);
	}

	/**
	 * To get Zapi test status from Enum Map between "Zapi.TestStatus" and "Status"
	 *
	 * @param testStatus the test status (from {@link Status})
	 * @return the test status (from {@link Zapi})
	 */
	private static Zapi.TestStatus getZapiTestStatus(Status testStatus){
	   switch (testStatus){
	   case PASS:
	      return Zapi.TestStatus.PASS;
	   case FAIL:
         return Zapi.TestStatus.FAIL;
	   case SKIP:
         return Zapi.TestStatus.UNEXECUTED;
	   }
	   return Zapi.TestStatus.FAIL;
	}

	/**
	 * Test parameters from json.
	 */
	public static void testParametersFromJson() {
	   Logging.logReporter(Status.DEBUG, "\nJIRA_SERVER_URL-> " + JIRA_SERVER_URL);
		Logging.logReporter(Status.DEBUG, "\nJIRA_USER-> " + JIRA_USER);
		// The password itself is never written to the log
		Logging.logReporter(Status.DEBUG, "\nJIRA_PWD> " + "********");
		Logging.logReporter(Status.DEBUG, "\nJIRA_PRODJECT_ID-> " + JIRA_PRODJECT_ID);
		Logging.logReporter(Status.DEBUG, "\nJIRA_ZEPHIR_CYCLE_ID-> " + JIRA_ZEPHIR_CYCLE_ID);
		Logging.logReporter(Status.DEBUG, "\nJIRA_ZEPHIR_CYCLE_VERSION_ID-> " + JIRA_ZEPHIR_CYCLE_VERSION_ID);
		Logging.logReporter(Status.DEBUG, "\nJIRA_ZEPHIR_IS_TEST_EXECUTION_ENABLED-> " + JIRA_ZEPHIR_IS_TEST_EXECUTION_ENABLED);
    Logging.logReporter(Status.DEBUG, "\nJIRA_SEARCHMODE_SUMMARY_MAX_ITEMS_TO_UPDATE-> " + JIRA_SEARCHMODE_SUMMARY_MAX_ITEMS_TO_UPDATE);
		Logging.logReporter(Status.DEBUG, "\n");
	}

  /**
   * Updates the given Zephyr test execution with the given status.
   *
   * @param executionId
   *          the execution id
   * @param testStatus
   *          the status
   * @see #getZapiTestStatus(Status)
   */
  public static void updateJiraZapiTestExecutionResult(String executionId, Status testStatus) {
      JiraZapiServiceProvider zapi = getJiraZapiConnection();
      zapi.executeTest(executionId, getZapiTestStatus(testStatus));
      Logging.logReporter(Status.DEBUG, "JIRA - Test Execution ["+executionId+"] updated");
  }

	/**
	 * Adding attachment to issue for JIRA
	 *
	 * @param issue the issue
	 * @param attachFile the file to add to the issue
	 * @throws JiraException the jira exception
	 */
	private void addAttachmentToIssue(Issue issue, File attachFile) throws JiraException {
		if (attachFile != null) {
			issue.addAttachment(attachFile);
			Logging.logReporter(Status.DEBUG,"JIRA - Succes to attach file [" + attachFile.getName() + "] to the Issue Key : " + issue + MESSAGE_FOR_ID + issue.getId());
		}
	}

	/**
	 * Creating JIRA issue Type or Epic  (With No files attached)
	 *
	 * @param issueType Type of the element to be created
	 * @param summary Summary of the issue
	 * @param description Description for the issue
	 * @param reporterName the reporter name
	 * @return the id of the created issue, or null if it could not be created
	 */
	public String createJiraIssue(IssueTypeOptions issueType, String summary, String description, String reporterName) {
		return createJiraIssue(issueType, summary, description, reporterName, null);
	}

	/**
	 * Creating JIRA issue Type or Epic considering attached files
	 *
	 * @param issueType Type of the element to be created
	 * @param summary Summary of the issue
	 * @param description Description for the issue
	 * @param reporterName the reporter name
	 * @param attachFile the attach file
	 * @return the id of the created issue, or null if it could not be created
	 */
	public String createJiraIssue(IssueTypeOptions issueType, String summary, String description, String reporterName, File attachFile) {

		Issue newIssue = null;
		try {

			Issue.FluentCreate newIssueFluentCreate = jira.createIssue(project, issueType.getValue());
			newIssueFluentCreate.field(Field.SUMMARY, summary);
			newIssueFluentCreate.field(Field.DESCRIPTION, description);
			newIssue = newIssueFluentCreate.execute();
			Logging.logReporter(Status.DEBUG,"JIRA - New item created with the Issue Key : " + newIssue + MESSAGE_FOR_ID + newIssue.getId());


		} catch (JiraException e) {
			Logging.logReporter(Status.DEBUG,"JIRA - Failed to create New item-Jira Exception" + e);
			return null;
		}


		if (attachFile != null) {
			try {
				newIssue.addAttachment(attachFile);
				Logging.logReporter(Status.DEBUG,"JIRA - Success to attach file [" + attachFile.getName() + "] to the Issue Key : " + newIssue + MESSAGE_FOR_ID + newIssue.getId());
			} catch (JiraException e) {
				Logging.logReporter(Status.DEBUG,"JIRA - Failed to attach file to the Issue Key :" + "-Jira Exception " + newIssue + MESSAGE_FOR_ID + newIssue.getId() + EXTRACE + e);
			}
		}
		jiraIssuesToUpdate.add(newIssue.getKey());
		return newIssue.getId();
	}

	/**
	 * Getting list of strings with all the issues key
	 *
	 * @return list of strings with all the keyIds for JIRA issues
	 */
	public List<String>	getJiraIssuesCreatedAndUpdatedList() {
		return jiraIssuesToUpdate;
	}

	/**
	 * Getting SearchResult with the issues matching the given JQL, limited to the configured maximum of items.
	 *
	 * @param jql
	 *          the JQL query to search with
	 * @return SearchResult with all the matching items, or null if the search failed
	 */
	public Issue.SearchResult getOpenIssuesWithCustomSearchCriteria(String jql) {

		Issue.SearchResult searchResults = null;
		try {
		  searchResults = jira.searchIssues(jql, JIRA_SEARCHMODE_SUMMARY_MAX_ITEMS_TO_UPDATE);
		} catch (JiraException e) {
			Logging.logReporter(Status.DEBUG,"JIRA - Invalid JQL Search - Review your sentence: " + jql + EXTRACE + e);
			return null;
		}

		return searchResults;
	}

	/**
	 * Update information for JIRA of the issue bug type and also attach loaded files.
	 *
	 * @param issue the issue
	 * @param additionalComment - Comment to add to the issue
	 * @param attachFile the attach file
	 * @throws JiraException the jira exception
	 */
	private void updateBugInformation(Issue issue, String additionalComment, File attachFile) throws JiraException {
		updateGenericIssueInformation(issue, additionalComment, attachFile);
	}

	/**
	 * Update information for JIRA of the issue epic type and also attach loaded files.
	 *
	 * @param issue the issue
	 * @param additionalComment - Comment to add to the issue
	 * @param attachFile the attach file
	 * @throws JiraException the jira exception
	 */
	private void updateEpicInformation(Issue issue, String additionalComment, File attachFile) throws JiraException {
		updateGenericIssueInformation(issue, additionalComment, attachFile);
	}

	/**
	 * Generic update to all the issue types with updated information and also attach loaded files.
	 *
	 * @param issue the issue
	 * @param additionalComment - Comment to add to the issue
	 * @param attachFile the attach file
	 * @throws JiraException the jira exception
	 */
	private void updateGenericIssueInformation(Issue issue, String additionalComment, File attachFile) throws JiraException {
		issue.addComment(additionalComment);
		addAttachmentToIssue(issue, attachFile);
	}

	/**
	 * Generic attachment for all the issue types to update with result information and also attach loaded files.
	 *
	 * @param testStatus the test status
	 * @param issue the issue
	 * @param issueType the issue type
	 * @param additionalComment - Comment to add to the issue
	 * @param attachFile the attach file
	 * @throws JiraException the jira exception
	 */
	private void updateIssueInformation(Status testStatus, Issue issue, IssueTypeOptions issueType, String additionalComment, File attachFile) throws JiraException {

		switch (issueType) {

		case EPIC:
			updateEpicInformation(issue, additionalComment, attachFile);
			break;
		case BUG:
			updateBugInformation(issue, additionalComment, attachFile);
			break;
		case STORY:
			updateStoryInformation(issue, additionalComment, attachFile);
			break;
		case TASK:
			updateTaskInformation(issue, additionalComment, attachFile);
			break;
		case TEST:
			updateTestInformation(testStatus, issue, additionalComment, attachFile);
			break;
    default:
      updateTestInformation(testStatus, issue, additionalComment, attachFile);
      break;
		}
	}

	/**
	 * Update Jira issue (with No files attached)
	 *
	 * @param testStatus the test status
	 * @param issueType the issue type
	 * @param issueKey the issue key
	 * @param additionalComment - Comment to add to the issue
	 */
	public void updateJiraIssue(Status testStatus, IssueTypeOptions issueType, String issueKey, String additionalComment) {
		updateJiraIssue(testStatus, issueType, issueKey, additionalComment, null);
	}

	/**
	 * Update Jira issue (With files attached)
	 *
	 * @param testStatus the test status
	 * @param issueType the issue type
	 * @param issueKey
	 *          the issue key
	 * @param additionalComment - Comment to add to the issue
	 * @param attachFile
	 *          the attach file
	 * @return true if the issue was updated
	 */
	public boolean updateJiraIssue(Status testStatus, IssueTypeOptions issueType, String issueKey, String additionalComment, File attachFile) {

		Issue issue = null;
		try {
			issue = jira.getIssue(issueKey);

		} catch (JiraException e) {
			Logging.logReporter(Status.DEBUG,"JIRA - Error cannot find the issue with key = " + issueKey + EXTRACE + e);
			return false;
		}

		try {
			updateIssueInformation(testStatus, issue, issueType, additionalComment, attachFile);
			return true;
		} catch (JiraException e) {
			Logging.logReporter(Status.DEBUG,"JIRA - Error cannot update the element with key = " + issueKey + EXTRACE + e);
			return false;
		}
	}

	/**
	 * Update Jira issue (With files attached)
	 *
	 * @param issueKey
	 *          the issue key
	 * @param attachFile
	 *          the attach file
	 * @return true if the attachment was uploaded
	 */
	public boolean updateJiraIssueAttachment(String issueKey, File attachFile) {

		Issue issue = null;
		try {
			issue = jira.getIssue(issueKey);
		} catch (JiraException e) {
			Logging.logReporter(Status.DEBUG,"JIRA - Error cannot find the issue with key = " + issueKey + EXTRACE + e);
			return false;
		}

		try {
			addAttachmentToIssue(issue, attachFile);
			return true;
		} catch (JiraException e) {
			Logging.logReporter(Status.DEBUG,"JIRA - Error cannot upload attachment to the element with key = " + issueKey + EXTRACE + e);
			return false;
		}
	}

	/**
	 * Search Jira items with the given JQL and mark them according to the run information passed.
	 *
	 * @param testStatus the test status
	 * @param jql the JQL query to search with
	 * @param additionalComment - Comment to add to the issues
	 * @param attachFile the attach file
	 * @return true if at least one issue was updated
	 */
	public boolean updateJiraIssues(Status testStatus, String jql, String additionalComment, File attachFile) {
		Issue.SearchResult results = getOpenIssuesWithCustomSearchCriteria(jql);
		if (results == null) {
			return false;
		}
		boolean updateFlag = false;
		Logging.logReporter(Status.DEBUG,"JIRA - Total of Items in SearchResults List: " + results.issues.size());
		String totalIssuesData = "";
		StringBuilder bld = new StringBuilder();
		for (Issue issue : results.issues) {
			jiraIssuesToUpdate.add(issue.getKey());
			bld.append("\nKey [" + issue.getKey() + "] - Id [" + issue.getId() + "]");
			totalIssuesData = bld.toString();
		}

		Logging.logReporter(Status.DEBUG,"JIRA - issues in list: " + totalIssuesData);

		for (Issue issue : results.issues) {
			String issueTypeValue = issue.getIssueType().toString();
			IssueTypeOptions issueTypeOption = getIssueTypeOptions(issueTypeValue);
			try {
				updateIssueInformation(testStatus, issue, issueTypeOption, additionalComment, attachFile);
				updateFlag = true;
				Logging.logReporter(Status.DEBUG,"JIRA - issue with keyId: " + issue.getKey() + " update with run information done");
			} catch (JiraException e) {
				Logging.logReporter(Status.DEBUG,"JIRA - Error cannot update the run information for the issue with keyId: " + issue.getKey() + EXTRACE + e);
			}
		}
		return updateFlag;
	}

	/**
	 * Update information for JIRA of the issue story type and also attach loaded files.
	 *
	 * @param issue the issue
	 * @param additionalComment - Comment to add to the issue
	 * @param attachFile the attach file
	 * @throws JiraException the jira exception
	 */
	private void updateStoryInformation(Issue issue, String additionalComment, File attachFile) throws JiraException {
		updateGenericIssueInformation(issue, additionalComment, attachFile);

	}

	/**
	 * Update information from issue type task and also attach loaded files.
	 *
	 * @param issue the issue
	 * @param additionalComment - Comment to add to the issue
	 * @param attachFile the attach file
	 * @throws JiraException the jira exception
	 */
	private void updateTaskInformation(Issue issue, String additionalComment, File attachFile) throws JiraException {
		updateGenericIssueInformation(issue, additionalComment, attachFile);

	}

	/**
	 * Update information from issue type test and also attach loaded files.
	 *
	 * @param testStatus the test status
	 * @param issue the issue
	 * @param additionalComment - Comment to add to the issue
	 * @param attachFile the attach file
	 * @throws JiraException the jira exception
	 */
	private void updateTestInformation(Status testStatus, Issue issue, String additionalComment, File attachFile) throws JiraException {
		updateGenericIssueInformation(issue, additionalComment, attachFile);
		createJiraZapiTestExecutionAndUpdateExecutionStatus(issue.getId(), testStatus);
	}

}
