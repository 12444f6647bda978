/*
 * Writes Karate cucumber-JSON result files into a folder, has ExtentReport turn them into an HTML
 * report, then checks that report with Jsoup and checks the XML summary that XmlReport builds from
 * it. Test names come out upper-cased, repeated outline scenarios get _DATAROW_n suffixes,
 * background steps and passing plain steps add no nodes, and each print step becomes a node named
 * by its bracketed label. The JSON is built by string concatenation, so names and texts here must
 * not contain quotes or backslashes.
 */
package com.test.ti.custom.reporter;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.testng.annotations.Test;
import org.w3c.dom.NodeList;

public class ExtentReportTest {

    private static String step(String name, String status, String extra) {
        // extra is spliced inside the result object, for example the error_message of a failed
        // step.
        return "{\"keyword\": \"* \", \"name\": \"" + name + "\", \"result\": {\"status\": \"" + status + "\"" + extra + "}}";
    }

    private static String printStep(String print) {
        // The value carries a time and a [print] prefix before the logged text; the report is
        // expected to strip both and turn "[Request]: GET /users/1" into a REQUEST node holding
        // "GET /users/1".
        return "{\"keyword\": \"* \", \"name\": \"print\", \"doc_string\": {\"value\": \"12:00:01 [print] " + print
                + "\"}, \"result\": {\"status\": \"passed\"}}";
    }

    private static String element(String keyword, String type, String name, String... steps) {
        return "{\"keyword\": \"" + keyword + "\", \"type\": \"" + type + "\", \"name\": \"" + name
                + "\", \"steps\": [" + String.join(", ", steps) + "]}";
    }

    private static String feature(String name, String... elements) {
        return "[{\"keyword\": \"Feature\", \"name\": \"" + name + "\", \"elements\": [" + String.join(", ", elements)
                + "]}]";
    }

    /** A folder of Karate cucumber-JSON results under the working directory. */
    private static String writeKarateResults() throws Exception {
        // The folder is created under the working directory and returned by bare name, so
        // generateReport must resolve that name against the working directory.
        Path folder = Files.createTempDirectory(Paths.get(System.getProperty("user.dir")), "karate");
        // The same background element precedes each scenario and must produce no node of its own.
        String background = element("Background", "background", "", step("url baseUrl", "passed", ""));
        Files.writeString(folder.resolve("users.json"), feature("users",
                background,
                element("Scenario", "scenario", "get user",
                        step("table users", "passed", ", \"rows\": [{\"cells\": [\"id\", \"name\"]}]"),
                        printStep("[Request]: GET /users/1"), printStep("[Response]: {id: 1, name: ana}")),
                background,
                element("Scenario", "scenario", "delete user",
                        printStep("[Request]: DELETE /users/2"),
                        step("status 204", "failed", ", \"error_message\": \"status code was: 500, expected: 204\""))));
        // Two outline rows sharing one name must become CREATE ORDER_DATAROW_1 and CREATE
        // ORDER_DATAROW_2.
        Files.writeString(folder.resolve("orders.json"), feature("orders",
                element("Scenario Outline", "scenario", "create order", printStep("[Request]: POST /orders qty=1")),
                element("Scenario Outline", "scenario", "create order", printStep("[Request]: POST /orders qty=2"))));
        return folder.getFileName().toString();
    }

    private static List<String> texts(Element parent, String cssQuery) {
        List<String> texts = new ArrayList<>();
        for (Element element : parent.select(cssQuery)) {
            texts.add(element.text());
        }
        return texts;
    }

    @Test
    public void reportsKarateResultsAndSummarisesThemAsXml() throws Exception {
        ExtentReport report = new ExtentReport();
        report.generateReport(writeKarateResults());
        report.endReportTest();

        Document html = Jsoup.parse(Paths.get(ExtentReport.getExtentReport()).toFile(), "UTF-8");
        // The expected order lists the orders feature before the users feature.
        assertEquals(texts(html, "li.test > .test-heading .test-name"),
                List.of("CREATE ORDER_DATAROW_1", "CREATE ORDER_DATAROW_2", "GET USER", "DELETE USER"));
        Element getUser = html.select("li.test").get(2);
        assertEquals(texts(getUser, ".node-name"), List.of("REQUEST", "RESPONSE"));
        assertEquals(texts(getUser, ".node textarea"), List.of("GET /users/1", "{id: 1, name: ana}"));
        Element deleteUser = html.select("li.test").get(3);
        assertEquals(deleteUser.attr("status"), "fail");
        // The failed step yields a node named ERROR_MESSAGE with status fail, which also marks the
        // whole test as failed.
        assertEquals(deleteUser.select("li.node.fail .node-name").text(), "ERROR_MESSAGE");
        assertEquals(html.select("li.test.pass").size(), 3);

        Path xml = Files.createTempFile("summary", ".xml");
        // The summary counts the tests in the HTML, four in total with three passed and one
        // failed, and keeps the testCase elements in report order.
        new XmlReport().createXmlReport(ExtentReport.getExtentReport(), xml.toString());
        org.w3c.dom.Document summary = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.toFile());
        assertEquals(summary.getElementsByTagName("totalTestCaseCount").item(0).getTextContent(), "4");
        assertEquals(summary.getElementsByTagName("TotalPassCount").item(0).getTextContent(), "3");
        assertEquals(summary.getElementsByTagName("TotalFailCount").item(0).getTextContent(), "1");
        NodeList testCases = summary.getElementsByTagName("testCase");
        org.w3c.dom.Element failed = (org.w3c.dom.Element) testCases.item(3);
        assertEquals(failed.getAttribute("name"), "DELETE USER");
        assertEquals(failed.getAttribute("status"), "fail");
        assertEquals(((org.w3c.dom.Element) testCases.item(0)).getAttribute("name"), "CREATE ORDER_DATAROW_1");
    }

    @Test
    public void summaryKeepsWholeNamesOnOneDigitDaysAndHours() throws Exception {
        Path html = Files.createTempFile("report", ".html");
        Files.writeString(html, "<div class='test-heading'><span class='test-name'>GET USER</span> "
                + "<span class='test-time'>Dec 5, 2026 9:05:03 AM</span> <span class='test-status right pass'>pass</span></div>");
        Path xml = Files.createTempFile("summary", ".xml");

        new XmlReport().createXmlReport(html.toString(), xml.toString());

        org.w3c.dom.Document summary = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.toFile());
        assertEquals(((org.w3c.dom.Element) summary.getElementsByTagName("testCase").item(0)).getAttribute("name"),
                "GET USER");
    }

    @Test
    public void namesTheReportWithTheDateTimeOutsideJenkins() {
        // The flag is static: true gives the fixed name, false appends a 14-digit stamp, and the
        // last call leaves false set for later tests in the same JVM.
        ExtentReport.setExtentReportNameWithDatetime(true);
        assertTrue(ExtentReport.getExtentReport().endsWith("KARATE_API_AUTOMATION_REPORT.html"));

        ExtentReport.setExtentReportNameWithDatetime(false);
        assertTrue(ExtentReport.getExtentReport().matches(".*KARATE_API_AUTOMATION_REPORT_\\d{14}\\.html"),
                ExtentReport.getExtentReport());
    }
}
