/*
 * Builds an Extent HTML report from Karate JSON result files. generateReport parses each .json
 * file in a folder. readJson walks the parsed tree into the parallel lists stepList and dataList,
 * and stepList splits those lists into groups at Background or Scenario markers. logReport creates
 * a test for each Scenario or Scenario Outline entry, merges consecutive entries with the same
 * step name into one node, and marks error-like nodes FAIL. The report path and HTML reporter are
 * static, so setExtentReportNameWithDatetime must run before startReport, and endReportTest writes
 * the result.
 */
package com.test.ti.custom.reporter;

import com.aventstack.extentreports.ExtentReports;
import com.aventstack.extentreports.ExtentTest;
import com.aventstack.extentreports.Status;
import com.aventstack.extentreports.markuputils.MarkupHelper;
import com.aventstack.extentreports.reporter.ExtentHtmlReporter;
import com.aventstack.extentreports.reporter.configuration.Theme;
import com.test.utils.DatesUtils;

import groovy.json.JsonException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtentReport {
	/**
	 * Test most recently created by reportCreateTest; every node from logPassFail is attached to
	 * it, and being static it is shared by all instances.
	 */
	private static ExtentTest extentTest;
	/**
	 * Upper-cased name of the node being built, paired with its accumulated text in prevStepData;
	 * a node is written only when a different name arrives or a group ends.
	 */
	private String prevStep = "";
	private StringBuilder prevStepData = new StringBuilder();
	private String prevTcName = "";
	private Object parsedJson;
	/**
	 * Becomes 1 after the first step ever handled, so the prevStepLog branch of stepDataList runs
	 * only once per instance.
	 */
	private int count = 0;
	/**
	 * Data row number appended to consecutive Scenario Outline tests that share a name.
	 */
	private int tcCounter = 1;
	/**
	 * Kept index-aligned: stepList at i holds a marker (Scenario, Scenario Outline, Background) or
	 * a step name, and dataList at i holds its text.
	 */
	private List<String> stepList = new ArrayList<>();
	private List<String> dataList = new ArrayList<>();
	public static final String USERDIRECTORY = System.getProperty("user.dir");
	private String scenarioName;
	public static final String FILESEPRATOR = File.separator;
	public static final String SCENARIOOUTLINE = "Scenario Outline";
	public static final String SCENARIO = "Scenario";
	public static final String KEYWORD = "keyword";
	public static final String BACKGROUND = "Background";
	public static final String TYPE = "type";
	public static final String NAME = "name";
	public static final String PRINTKEY = "[print]";
	public static final String DATAROW = "_datarow_";

	private static final Logger logger = LoggerFactory.getLogger("com.intuit.karate");

	public static String path = USERDIRECTORY + FILESEPRATOR + "KARATE_API_AUTOMATION_REPORT.html";
	public static ExtentHtmlReporter htmlReporter = new ExtentHtmlReporter(path);
	public static final ExtentReports extent = new ExtentReports();

	 
	/**
	 * A non-Jenkins run gets a yyyyMMddHHmmss timestamp of the call in the file name. A new
	 * reporter is built on the current path in either case, and startReport attaches whatever
	 * htmlReporter holds at that time.
	 */
	public static void setExtentReportNameWithDatetime(boolean isJenkinsExecution)
	{
		if(isJenkinsExecution!=true)
		{
			path = USERDIRECTORY +  FILESEPRATOR+"KARATE_API_AUTOMATION_REPORT_"+DatesUtils.convertDateToString(DatesUtils.getCurrentDate(), "yyyyMMddHHmmss")+".html" ;
		}		
		htmlReporter = new ExtentHtmlReporter(path);
	}
	public static String getExtentReport()
	{
		return path;
	}
	/**
	 * A map whose values include Scenario Outline, or Scenario together with a non-null name,
	 * records a marker and the name before its entries are visited; containsValue checks every
	 * value of the map, not only the keyword. Lists are walked element by element.
	 */
	public void readJson(Object json) {
		if (json instanceof Map) {
			Map<?, ?> map = (HashMap) json;
			if (map.containsKey(KEYWORD) && map.containsValue(SCENARIOOUTLINE)) {
				scenarioName = map.get(NAME).toString();
				stepList.add(SCENARIOOUTLINE);
				dataList.add(scenarioName);
			} else if (map.containsKey(KEYWORD) && map.containsValue(SCENARIO) && (map.get(NAME) != null)) {

				scenarioName = map.get(NAME).toString();
				stepList.add(SCENARIO);
				dataList.add(scenarioName);
			}
			Iterator<?> itr = map.entrySet().iterator();
			while (itr.hasNext()) {
				keyValue(itr);
			}
		}

		else if (json instanceof List) {
			List<?> list = (ArrayList) json;
			for (int i = 0; i < list.size(); i++) {
				readJson(list.get(i));
			}
		}
	}

	/**
	 * Consumes exactly one entry from the caller's iterator. It recurses into nested objects and
	 * arrays, and records only Background types, print lines and error_message keys.
	 */
	private void keyValue(Iterator<?> itr) {
		Map.Entry<?, ?> mapElement = (Map.Entry) itr.next();
		if (mapElement.getValue() instanceof JSONObject) {
			readJson(mapElement.getValue());
		}

		else if (mapElement.getValue() instanceof JSONArray) {
			JSONArray arr = (JSONArray) mapElement.getValue();
			List<?> al = new ArrayList<>();
			al.addAll(arr);
			for (int i = 0; i < al.size(); i++) {
				readJson(al.get(i));
			}
		}

		else {
			if (mapElement.getKey().toString().equalsIgnoreCase(TYPE)
					&& (mapElement.getValue().toString().equalsIgnoreCase(BACKGROUND))) {
				stepList.add(BACKGROUND);
				dataList.add(BACKGROUND);
			}

			if (mapElement.getValue().toString().contains(PRINTKEY)) {
				String strKey = mapElement.getValue().toString();
				// The cut starts 9 characters past the last [print], which skips its 7 characters
				// plus the next two. For example, "[print] [Response]: body" becomes "Response]:
				// body", which splits into step "Response" and data " body".
				strKey = strKey.substring(strKey.lastIndexOf(PRINTKEY) + 9, strKey.length());
				String strValue = strKey;
				try {
					strKey = strKey.split("]:")[0];
					strValue = strValue.split("]:")[1];
					stepList.add(strKey);
					dataList.add(strValue);

				} catch (java.lang.ArrayIndexOutOfBoundsException e) {
					stepList.add("Undefined print step name");
					dataList.add(mapElement.getValue().toString());
					logger.error("ArrayIndexOutOfBoundsException : {}" + e);
				}

			} else if (mapElement.getKey().toString().contains("error_message")) {
				stepList.add(mapElement.getKey().toString());
				dataList.add(mapElement.getValue().toString());
			}
		}
	}

	/**
	 * Attaches the current htmlReporter and sets host, environment and user info plus title, name
	 * and theme.
	 */
	public static void startReport() {
		extent.attachReporter(htmlReporter);
		extent.setSystemInfo("Host Name", "KARATE-API");
		extent.setSystemInfo("Environment", "Automation Testing");
		extent.setSystemInfo("User Name", System.getProperty("user.name"));
		htmlReporter.config().setDocumentTitle("KARATE-API AUTOMATION REPORT");
		htmlReporter.config().setReportName("KARATE-API AUTOMATION");
		htmlReporter.config().setChartVisibilityOnOpen(false);
		htmlReporter.config().setTheme(Theme.STANDARD);
	}

	public static void reportCreateTest(String testCaseName) {
		extentTest = extent.createTest(testCaseName);
	}

	/**
	 * Lists .json files directly inside the folder under the working directory, skipping names
	 * containing result-0.json. Each file is also parsed here, so parsedJson ends up holding the
	 * last file. A parse error is only logged, and the file stays in the list.
	 */
	public List<File> getJsonFile(String path) throws IOException {

		String filePath = USERDIRECTORY + FILESEPRATOR + path;
		logger.debug("ExtentReport.getJsonFile --> filePath: " + filePath);
		File file = new File(filePath);
		List<File> list = new ArrayList<>();
		for (File f : file.listFiles()) {
			if (f.getName().contains(".json") && !f.getName().contains("result-0.json")) {
				list.add(f);
				JSONParser jParser = new JSONParser();
				try (FileReader reader = new FileReader(f)) {
					parsedJson = jParser.parse(reader);
				} catch (ParseException ex) {
					logger.error("Exception : method name :getJsonFile : ", ex);
				}

			}
		}
		return list;
	}

	public void endReportTest() {
		extent.flush();
		logger.info("Report path : {}", path);
	}

	/**
	 * Each file is parsed again and handed to stepList through parsedJson, and a file that fails
	 * to parse is skipped. endReportTest must still be called to write the report to disk.
	 */
	public void generateReport(String path) throws IOException {
		List<File> list = new ArrayList<>();
		startReport();
		try {
			list.addAll(getJsonFile(path));
		} catch (JsonException ex) {
			logger.error("Exception : method name:generateReport(): ", ex);
		}
		for (File f : list) {
			JSONParser jParser = new JSONParser();
			try (FileReader reader = new FileReader(f)) {
				parsedJson = jParser.parse(reader);
			} catch (ParseException ex) {
				logger.error("Exception : ", ex);
				continue;
			}
			stepList();
		}
	}

	/**
	 * Rebuilds the flat lists from parsedJson and cuts them into groups. When any Background
	 * marker exists, cuts fall only at Background entries; otherwise they fall at Scenario and
	 * Scenario Outline entries. Each group starts with its marker.
	 */
	public void stepList() throws IOException {
		try {
			stepList.clear();
			dataList.clear();
			scenarioName = null;
			readJson(parsedJson);
			List<String> stepSubList = null;
			List<String> dataSubList = null;

			for (int i = 0; i < stepList.size(); i++) {
				if (stepList.get(i).equalsIgnoreCase(BACKGROUND)) {
					// The first boundary arrives while stepSubList is still null, so
					// stepListReport writes nothing for it.
					stepListReport(stepSubList, dataSubList);
					stepSubList = new ArrayList<>();
					stepSubList.clear();
					dataSubList = new ArrayList<>();
					dataSubList.clear();
				}

				if (!stepList.contains(BACKGROUND)) {
					if (stepList.get(i).equalsIgnoreCase(SCENARIOOUTLINE)
							|| stepList.get(i).equalsIgnoreCase(SCENARIO)) {
						stepListReport(stepSubList, dataSubList);
						stepSubList = new ArrayList<>();
						stepSubList.clear();
						dataSubList = new ArrayList<>();
						dataSubList.clear();
					}
				}
				stepSubList.add(stepList.get(i));
				dataSubList.add(dataList.get(i));
			}

			// The last group has no boundary after it, so it is written here.
			if (!stepSubList.isEmpty()) {
				logReport(stepSubList, dataSubList);
			} else {
				stepSubList.clear();
				dataSubList.clear();
			}

		} catch (NullPointerException e) {
			logger.error("Exception :generateReport(): {}" + e);
		}
		
	}

	public void stepListReport(List<String> stepSubList, List<String> dataSubList) throws IOException {
		if (stepSubList != null) {
			logReport(stepSubList, dataSubList);
		}
	}

	/**
	 * The first pass creates the tests for the group's scenario markers. The second pass merges
	 * same-named steps into nodes on the test created last.
	 */
	public void logReport(List<String> stepSubList, List<String> dataSubList) throws IOException {
		String nodeName = "";
		String nodeData = "";

		if (stepSubList != null) {
			for (int j = 0; j < stepSubList.size(); j++) {
				stepListData( j,  stepSubList,  dataSubList);
			}

			prevStep = "";
			for (int j = 0; j < stepSubList.size(); j++) {
				stepDataList(j , nodeName, nodeData,stepSubList,  dataSubList);

			}
			
			// nodeName and nodeData are still empty, because stepDataList only received copies of
			// them. Flushing the last node therefore also resets prevStep and prevStepData to
			// empty before the next group.
			if (!"".equals(prevStep)) {
				logPassFail(prevStep, prevStepData.toString());
				prevStep = nodeName;
				prevStepData.delete(0, prevStepData.length());
				prevStepData.append(nodeData);
			}
		}
	}

	/**
	 * Skips marker entries. With steps REQUEST, REQUEST, RESPONSE, the two REQUEST texts are
	 * joined with a newline and logged as one node when RESPONSE arrives. The RESPONSE node stays
	 * pending until logReport flushes it.
	 */
	public void stepDataList(int j, String nodeName, String nodeData, List<String> stepSubList, List<String> dataSubList) throws IOException {
		if (!stepSubList.get(j).equalsIgnoreCase(SCENARIO) && !stepSubList.get(j).equalsIgnoreCase(SCENARIOOUTLINE)
				&& !stepSubList.get(j).equalsIgnoreCase(BACKGROUND)) {
			nodeName = stepSubList.get(j).toUpperCase();
			nodeData = dataSubList.get(j);
			if (prevStep.equalsIgnoreCase(nodeName)) {
				prevStepData.append("\n").append(nodeData);
			} else if (count == 0) {
				prevStepLog();
				count++;
				prevStep = nodeName;
				prevStepData.append("\n").append(nodeData);

			} else {
				prevStepDataLog(prevStep, prevStepData);
				prevStep = nodeName;
				prevStepData.delete(0, prevStepData.length());
				prevStepData.append(nodeData);
			}

		}
	}

	private void prevStepLog() throws IOException {
		if (!"".equals(prevStep)) {
			logPassFail(prevStep, prevStepData.toString());
			prevStep = "";
			prevStepData.delete(0, prevStepData.length());
		}
	}

	public void prevStepDataLog(String prevStep, StringBuilder prevStepData) throws IOException {
		if (!"".equals(prevStep)) {
			logPassFail(prevStep, prevStepData.toString());
		}
	}

	/**
	 * For a Scenario Outline, a name equal to the previous test name bumps the counter; a new name
	 * resets it to 1. For example, "Login" twice yields LOGIN_DATAROW_1 then LOGIN_DATAROW_2,
	 * because the whole name is upper-cased.
	 */
	public void stepListData(int j, List<String> stepSubList, List<String> dataSubList) {
		StringBuilder tc = new StringBuilder();
		if (stepSubList.get(j).equalsIgnoreCase(SCENARIO)) {
			tc.append(dataSubList.get(j));
			reportCreateTest(tc.toString().toUpperCase());
			prevTcName = tc.toString();
		} else if (stepSubList.get(j).equalsIgnoreCase(SCENARIOOUTLINE)) {
			
			tc.append(dataSubList.get(j));
			if (tc.toString().equalsIgnoreCase(prevTcName)) {
				prevTcName = tc.toString();
				tc.append(DATAROW).append(++tcCounter);
				reportCreateTest(tc.toString().toUpperCase());
			} else {
				prevTcName = tc.toString();
				tcCounter = 1;
				tc.append(DATAROW).append(tcCounter);
				reportCreateTest(tc.toString().toUpperCase());
			}
		}
	}

	/**
	 * A node is FAIL when its name contains error_message in any case, or its text contains
	 * lowercase "exception". Otherwise it is INFO, and text mentioning .png is logged line by
	 * line.
	 */
	public void logPassFail(String prevStep, String prevStepData) throws IOException {
		if (prevStep.toLowerCase().contains("error_message") || prevStepData.contains("exception")) {
			extentTest.createNode(prevStep).log(Status.FAIL,MarkupHelper.createCodeBlock(prevStepData));
		} else {
			ExtentTest logrep = extentTest.createNode(prevStep);

			if (!prevStepData.contains(".png")) {
				logrep.log(Status.INFO, MarkupHelper.createCodeBlock(prevStepData));
			} else {
				logger.info("REPORT IMG :prevStepData - {}" + prevStepData);
				String[] str = prevStepData.split("\n");
				prevStepImage(str, logrep);

			}
		}
	}

	/**
	 * Lines containing .png are attached as screenshots by path. Other lines, except the literal
	 * text "null", become INFO entries.
	 */
	public void prevStepImage(String[] str, ExtentTest logrep) throws IOException {

		for (int i = 0; i < str.length; i++) {
			if (str[i].contains(".png")) {
				logrep.addScreenCaptureFromPath(str[i]);

			} else if (str[i] != null && !"null".equals(str[i])) {
				logrep.log(Status.INFO, str[i]);
			}
		}

	}

}
