/*
 * Stand-in for a Jira server with the Zephyr (ZAPI) plug-in, which cannot run here. It is a small
 * HTTP server on localhost that keeps issues, comments, attachments and test executions in memory
 * and answers only the REST calls that jira-client 0.5 and JiraZapiServiceProvider make:
 * create metadata, create / get / search issues, comments, attachments, and ZAPI executions.
 * Start it by hand with: java stubs.jira.JiraStandIn PORT
 */
package stubs.jira;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiraStandIn {

    private static final String[] ISSUE_TYPES = {"Epic", "Story", "Task", "Bug", "Test"};
    private static final Pattern ISSUE_PATH = Pattern.compile("/rest/api/2/issue/([^/]+)(/comment|/attachments)?");
    private static final Pattern EXECUTE_PATH = Pattern.compile("/rest/zapi/latest/execution/([^/]+)/execute");
    private static final Pattern JQL_CLAUSE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|(\\S+))");

    private final HttpServer server;
    private final Map<String, JSONObject> issues = new LinkedHashMap<>();
    private final Map<String, Integer> issueCountByProject = new HashMap<>();
    private final Map<String, JSONObject> executions = new LinkedHashMap<>();
    private int nextId = 10000;

    public JiraStandIn(int port) throws IOException {
        // Binds to the loopback address only, so unlike a Jira server it cannot be reached from
        // another host.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new JiraStandIn(Integer.parseInt(args[0])).start();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored issue (id, key, fields), or null for an unknown key. */
    public synchronized JSONObject getIssue(String key) {
        return issues.get(key);
    }

    /** Every execution created, in order. */
    public synchronized List<JSONObject> getExecutions() {
        return new ArrayList<>(executions.values());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        // jira-client asks for the latest API revision, which is 2
        String path = exchange.getRequestURI().getPath().replaceFirst("^/rest/api/latest/", "/rest/api/2/")
                .replaceFirst("/$", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        Matcher issuePath = ISSUE_PATH.matcher(path);
        Matcher executePath = EXECUTE_PATH.matcher(path);
        try {
            if ("GET".equals(method) && path.equals("/rest/api/2/issue/createmeta")) {
                answer(exchange, 200, createMeta(query));
            } else if ("POST".equals(method) && path.equals("/rest/api/2/issue")) {
                answer(exchange, 201, createIssue(new JSONObject(text(body)).getJSONObject("fields")));
            } else if ("GET".equals(method) && path.equals("/rest/api/2/search")) {
                answer(exchange, 200, search(query));
            } else if (issuePath.matches()) {
                JSONObject issue = issues.get(issuePath.group(1));
                if (issue == null) {
                    answer(exchange, 404, error("Issue does not exist"));
                } else if ("GET".equals(method) && issuePath.group(2) == null) {
                    answer(exchange, 200, issue);
                } else if ("POST".equals(method) && "/comment".equals(issuePath.group(2))) {
                    answer(exchange, 201, addComment(issue, new JSONObject(text(body)).getString("body")));
                } else if ("POST".equals(method) && "/attachments".equals(issuePath.group(2))) {
                    // Uploads are taken without the X-Atlassian-Token: no-check header, which Jira
                    // requires on attachment posts.
                    answer(exchange, 200, addAttachments(issue, exchange.getRequestHeaders().getFirst("Content-Type"), body));
                } else {
                    answer(exchange, 405, error("Method not allowed"));
                }
            } else if ("POST".equals(method) && path.equals("/rest/zapi/latest/execution")) {
                answer(exchange, 200, createExecution(new JSONObject(text(body))));
            } else if ("PUT".equals(method) && executePath.matches()) {
                JSONObject execution = executions.get(executePath.group(1));
                if (execution == null) {
                    answer(exchange, 404, error("Execution does not exist"));
                } else {
                    execution.put("executionStatus", new JSONObject(text(body)).getString("status"));
                    answer(exchange, 200, execution);
                }
            } else {
                answer(exchange, 404, error("No resource at " + method + " " + path));
            }
        } catch (IllegalArgumentException e) {
            answer(exchange, 400, error(e.getMessage()));
        }
    }

    private JSONObject createMeta(Map<String, String> query) {
        JSONObject fields = new JSONObject()
                .put("project", field("Project", "project"))
                .put("issuetype", field("Issue Type", "issuetype"))
                .put("summary", field("Summary", "string"))
                .put("description", field("Description", "string"));
        List<String> wanted = List.of(query.getOrDefault("issuetypeNames", String.join(",", ISSUE_TYPES)).split(","));
        JSONArray issueTypes = new JSONArray();
        for (int i = 0; i < ISSUE_TYPES.length; i++) {
            if (wanted.contains(ISSUE_TYPES[i])) {
                issueTypes.put(new JSONObject().put("id", String.valueOf(i + 1)).put("name", ISSUE_TYPES[i])
                        .put("fields", fields));
            }
        }
        JSONArray projects = new JSONArray();
        // Only the projects named in projectKeys are listed, and with none given a single project
        // with an empty key comes back; Jira instead lists every project the user can see.
        for (String key : query.getOrDefault("projectKeys", "").split(",")) {
            projects.put(new JSONObject().put("key", key).put("name", key).put("issuetypes", issueTypes));
        }
        return new JSONObject().put("projects", projects);
    }

    private static JSONObject field(String name, String type) {
        // Every field is reported as not required, whatever the project; Jira reports the required
        // fields its configuration sets.
        return new JSONObject().put("name", name).put("required", false)
                .put("schema", new JSONObject().put("type", type));
    }

    private JSONObject createIssue(JSONObject sent) {
        // Any project key is accepted and gets its own numbering from 1, with no check that the
        // project exists, where Jira answers 400.
        String project = valueOf(sent.get("project"), "key");
        String issueType = valueOf(sent.get("issuetype"), "name");
        int number = issueCountByProject.merge(project, 1, Integer::sum);
        String id = String.valueOf(nextId++);
        String key = project + "-" + number;
        // New issues always start as Open and no transition changes that, whereas in Jira the
        // workflow sets the first status.
        JSONObject fields = new JSONObject()
                .put("summary", sent.optString("summary"))
                .put("description", sent.optString("description"))
                .put("issuetype", new JSONObject().put("name", issueType))
                .put("project", new JSONObject().put("key", project).put("name", project))
                .put("status", new JSONObject().put("name", "Open"))
                .put("comment", new JSONObject().put("comments", new JSONArray()).put("total", 0))
                .put("attachment", new JSONArray());
        issues.put(key, new JSONObject().put("id", id).put("key", key).put("self", "/rest/api/2/issue/" + id)
                .put("fields", fields));
        return new JSONObject().put("id", id).put("key", key);
    }

    /** jira-client sends project and issue type as objects, or as their JSON text. */
    private static String valueOf(Object field, String name) {
        JSONObject object = field instanceof JSONObject ? (JSONObject) field : new JSONObject(field.toString());
        return object.getString(name);
    }

    private JSONObject addComment(JSONObject issue, String text) {
        JSONObject comments = issue.getJSONObject("fields").getJSONObject("comment");
        JSONObject comment = new JSONObject().put("id", String.valueOf(nextId++)).put("body", text);
        comments.getJSONArray("comments").put(comment);
        comments.put("total", comments.getJSONArray("comments").length());
        return comment;
    }

    private JSONArray addAttachments(JSONObject issue, String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            throw new IllegalArgumentException("Attachments are sent as multipart/form-data");
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String multipart = new String(body, StandardCharsets.ISO_8859_1);
        JSONArray added = new JSONArray();
        for (String part : multipart.split(Pattern.quote(boundary))) {
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            int contentStart = part.indexOf("\r\n\r\n");
            if (fileName.find() && contentStart >= 0) {
                byte[] content = part.substring(contentStart + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                JSONObject attachment = new JSONObject().put("id", String.valueOf(nextId++))
                        .put("filename", fileName.group(1)).put("size", content.length)
                        .put("content", new String(content, StandardCharsets.UTF_8));
                issue.getJSONObject("fields").getJSONArray("attachment").put(attachment);
                added.put(attachment);
            }
        }
        return added;
    }

    private JSONObject search(Map<String, String> query) {
        String jql = query.getOrDefault("jql", "").trim();
        int maxResults = Integer.parseInt(query.getOrDefault("maxResults", "50"));
        Map<String, String> clauses = new HashMap<>();
        for (String clause : jql.isEmpty() ? new String[0] : jql.split("(?i)\\s+AND\\s+")) {
            Matcher matcher = JQL_CLAUSE.matcher(clause.trim());
            // Only equality clauses on project, issuetype, key or status joined by AND are
            // understood, compared ignoring case; OR, ORDER BY or other fields give 400 here,
            // though Jira accepts them.
            if (!matcher.matches() || !List.of("project", "issuetype", "key", "status")
                    .contains(matcher.group(1).toLowerCase())) {
                throw new IllegalArgumentException("Error in the JQL Query: " + clause);
            }
            String value = matcher.group(2) != null ? matcher.group(2)
                    : matcher.group(3) != null ? matcher.group(3) : matcher.group(4);
            clauses.put(matcher.group(1).toLowerCase(), value);
        }
        JSONArray found = new JSONArray();
        int total = 0;
        for (JSONObject issue : issues.values()) {
            JSONObject fields = issue.getJSONObject("fields");
            Map<String, String> values = Map.of("project", fields.getJSONObject("project").getString("key"),
                    "issuetype", fields.getJSONObject("issuetype").getString("name"),
                    "key", issue.getString("key"),
                    "status", fields.getJSONObject("status").getString("name"));
            if (clauses.entrySet().stream().allMatch(c -> c.getValue().equalsIgnoreCase(values.get(c.getKey())))) {
                total++;
                if (found.length() < maxResults) {
                    found.put(issue);
                }
            }
        }
        // startAt is always 0 and the request's startAt is ignored, so unlike Jira, issues past
        // the first maxResults cannot be paged to.
        return new JSONObject().put("startAt", 0).put("maxResults", maxResults).put("total", total)
                .put("issues", found);
    }

    private JSONObject createExecution(JSONObject sent) {
        String id = String.valueOf(nextId++);
        JSONObject execution = new JSONObject().put("id", id)
                .put("issueId", sent.getString("issueId"))
                .put("cycleId", sent.getString("cycleId"))
                .put("versionId", sent.getString("versionId"))
                .put("projectId", sent.getString("projectId"))
                .put("executionStatus", "-1");
        executions.put(id, execution);
        return new JSONObject().put(id, execution);
    }

    private static JSONObject error(String message) {
        return new JSONObject().put("errorMessages", new JSONArray().put(message));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }
}
