/*
 * Drives JiraServiceProvider against a JiraStandIn server started once for the class on the port
 * of JiraProperties.getServerUrl(), then reads back the issues, comments, attachments and ZAPI
 * executions that the server recorded as JSON. Each test works in its own project key, and keys
 * are expected to count up per project from 1, as NEW-1 and NEW-2 show. Executions are matched by
 * the numeric issue id, not the key, and the tests expect PASS as "1", FAIL as "2" and SKIP as
 * "-1".
 */
package com.test.sdlc.jira;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

import com.test.sdlc.jira.JiraServiceProvider.IssueTypeOptions;
import com.test.utils.Status;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import stubs.jira.JiraStandIn;

public class JiraServiceProviderTest {

    private JiraStandIn jira;
    private String url;
    private File evidence;

    @BeforeClass
    public void startJira() throws IOException {
        url = JiraProperties.getServerUrl();
        // The provider only gets the URL, so the server must listen on that URL's port; a URL
        // without an explicit port gives -1 here.
        jira = new JiraStandIn(URI.create(url).getPort());
        jira.start();
        Path file = Files.createTempFile("evidence", ".log");
        // This text is compared later with the stored attachment content, so the upload must carry
        // the file's bytes and not just its name.
        Files.writeString(file, "step 3 failed");
        evidence = file.toFile();
    }

    /**
     * alwaysRun stops the server even when setup or a test failed.
     */
    @AfterClass(alwaysRun = true)
    public void stopJira() {
        jira.stop();
    }

    private JiraServiceProvider provider(String project) {
        return new JiraServiceProvider(url, "tester", "secret", project);
    }

    /**
     * Returns the last key the provider listed, which relies on the list being appended in
     * creation order.
     */
    private String create(String project, IssueTypeOptions type) {
        JiraServiceProvider provider = provider(project);
        provider.createJiraIssue(type, type.getValue() + " of " + project, "found by the run", "tester");
        List<String> keys = provider.getJiraIssuesCreatedAndUpdatedList();
        return keys.get(keys.size() - 1);
    }

    private JSONObject fields(String key) {
        return jira.getIssue(key).getJSONObject("fields");
    }

    private List<String> comments(String key) {
        JSONArray comments = fields(key).getJSONObject("comment").getJSONArray("comments");
        return IntStream.range(0, comments.length()).mapToObj(i -> comments.getJSONObject(i).getString("body"))
                .collect(Collectors.toList());
    }

    private List<JSONObject> executionsOf(String key) {
        String issueId = jira.getIssue(key).getString("id");
        return jira.getExecutions().stream().filter(e -> e.getString("issueId").equals(issueId))
                .collect(Collectors.toList());
    }

    @Test
    public void createsIssuesWithAndWithoutAttachment() {
        JiraServiceProvider provider = provider("NEW");
        String id = provider.createJiraIssue(IssueTypeOptions.BUG, "Login fails", "500 on submit", "tester", evidence);

        assertNotNull(id);
        assertTrue(provider.getJiraIssuesCreatedAndUpdatedList().contains("NEW-1"));
        assertEquals(jira.getIssue("NEW-1").getString("id"), id);
        assertEquals(fields("NEW-1").getString("summary"), "Login fails");
        assertEquals(fields("NEW-1").getString("description"), "500 on submit");
        assertEquals(fields("NEW-1").getJSONObject("issuetype").getString("name"), "Bug");
        JSONObject attachment = fields("NEW-1").getJSONArray("attachment").getJSONObject(0);
        assertEquals(attachment.getString("filename"), evidence.getName());
        assertEquals(attachment.getString("content"), "step 3 failed");

        assertNotNull(provider.createJiraIssue(IssueTypeOptions.TASK, "Clean data", "after run", "tester"));
        // The overload without a file still yields an attachment array, just an empty one.
        assertTrue(fields("NEW-2").getJSONArray("attachment").isEmpty());
    }

    @Test
    public void updatesATestIssueAndRecordsItsExecution() {
        String key = create("UPD", IssueTypeOptions.TEST);

        // For a TEST issue an update adds the comment, attaches the file and records an execution
        // under cycle 7, version 3 and project 10100.
        assertTrue(provider("UPD").updateJiraIssue(Status.PASS, IssueTypeOptions.TEST, key, "passed in run 5", evidence));
        assertEquals(comments(key), List.of("passed in run 5"));
        assertEquals(fields(key).getJSONArray("attachment").length(), 1);
        JSONObject execution = executionsOf(key).get(0);
        assertEquals(execution.getString("cycleId"), "7");
        assertEquals(execution.getString("versionId"), "3");
        assertEquals(execution.getString("projectId"), "10100");
        assertEquals(execution.getString("executionStatus"), "1");

        // An unknown key reports false instead of throwing.
        assertFalse(provider("UPD").updateJiraIssue(Status.PASS, IssueTypeOptions.TEST, "UPD-99", "none", null));
    }

    @Test
    public void updatesEveryIssueTheSearchFinds() {
        String bug = create("RUN", IssueTypeOptions.BUG);
        String test = create("RUN", IssueTypeOptions.TEST);
        String other = create("OTHER", IssueTypeOptions.BUG);

        // Only the two RUN issues match the query: both get the comment, but only the TEST issue
        // gets an execution, here with FAIL recorded as "2".
        assertTrue(provider("RUN").updateJiraIssues(Status.FAIL, "project = RUN AND status = Open", "run 6 failed", null));
        assertEquals(comments(bug), List.of("run 6 failed"));
        assertEquals(comments(test), List.of("run 6 failed"));
        assertTrue(comments(other).isEmpty());
        assertTrue(executionsOf(bug).isEmpty());
        assertEquals(executionsOf(test).get(0).getString("executionStatus"), "2");

        // With this query the method is expected to return false.
        assertFalse(provider("RUN").updateJiraIssues(Status.FAIL, "project ~ RUN", "never", null));
    }

    @Test
    public void attachesFilesToKnownIssuesOnly() {
        String key = create("ATT", IssueTypeOptions.STORY);

        assertTrue(provider("ATT").updateJiraIssueAttachment(key, evidence));
        assertEquals(fields(key).getJSONArray("attachment").getJSONObject(0).getString("filename"), evidence.getName());
        // Attaching to an unknown key also reports false.
        assertFalse(provider("ATT").updateJiraIssueAttachment("ATT-99", evidence));
    }

    @Test
    public void recordsFailedAndSkippedExecutions() {
        String key = create("EXE", IssueTypeOptions.TEST);
        String issueId = jira.getIssue(key).getString("id");

        // Static calls that take only the issue id; executions are expected in call order, FAIL as
        // "2" and then SKIP as "-1".
        JiraServiceProvider.createJiraZapiTestExecutionAndUpdateExecutionStatus(issueId, Status.FAIL);
        JiraServiceProvider.createJiraZapiTestExecutionAndUpdateExecutionStatus(issueId, Status.SKIP);

        List<String> statuses = executionsOf(key).stream().map(e -> e.getString("executionStatus"))
                .collect(Collectors.toList());
        assertEquals(statuses, List.of("2", "-1"));
    }
}
