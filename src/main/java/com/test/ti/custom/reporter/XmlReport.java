/*
 * Summarises an Extent HTML report as an XML file. readHtmlReport scrapes each test heading for a
 * name and a four-character status, and fills the name and status lists and the totals.
 * createXmlReport then writes a testExecutionStatus document with the overall counts and one
 * testCase element per test. The lists and counters are instance fields that are never reset, so a
 * second call on the same instance adds to the first call's results.
 */
package com.test.ti.custom.reporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlReport {
	private static final Logger logger = LoggerFactory.getLogger("com.intuit.karate");
	/**
	 * Number of trailing heading characters read as the status, such as "pass" or "fail".
	 */
	private static final int statusLength = 4;
	private List<String> tcList = new ArrayList<>();
	private List<String> statusList = new ArrayList<>();
	private int tcCount = 0, passCount = 0, failCount = 0;

	/**
	 * Counts and lists must be filled first, so the HTML is read before building the document.
	 * Configuration and transform errors surface as XmlException.
	 */
	public void createXmlReport(String htmlReportPath,String xmlReportPath) throws org.apache.xmlbeans.XmlException {

		readHtmlReport(htmlReportPath);

		// Declaring,Defining the document builder factory.
		DocumentBuilderFactory docFactory = null;
		try {
			docFactory = DocumentBuilderFactory.newInstance();
			docFactory.setNamespaceAware(true);
			// Turns on the standard XMLConstants secure-processing feature; a factory that rejects
			// it raises ParserConfigurationException, reported as XmlException.
			docFactory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);

		} catch (ParserConfigurationException e) {
			throw new org.apache.xmlbeans.XmlException("DocumentBuilderFactory Object not created", e);
		}

		DocumentBuilder docBuilder = null;
		try {
			docBuilder = docFactory.newDocumentBuilder();

		} catch (ParserConfigurationException e) {
			throw new org.apache.xmlbeans.XmlException("Document Builder Object not created", e);
		}
		Document doc = docBuilder.newDocument();

		// Create the root element
		Element testExecutionStatus = doc.createElement("testExecutionStatus");
		doc.appendChild(testExecutionStatus);

		Element overallExecution = doc.createElement("overallExecution");
		testExecutionStatus.appendChild(overallExecution);

		Element totalTestCaseCount = doc.createElement("totalTestCaseCount");
		totalTestCaseCount.appendChild(doc.createTextNode(Integer.toString(tcCount)));
		overallExecution.appendChild(totalTestCaseCount);

		Element totPassCount = doc.createElement("TotalPassCount");
		totPassCount.appendChild(doc.createTextNode(Integer.toString(passCount)));
		overallExecution.appendChild(totPassCount);

		Element totFailCount = doc.createElement("TotalFailCount");
		totFailCount.appendChild(doc.createTextNode(Integer.toString(failCount)));
		overallExecution.appendChild(totFailCount);

		Element testCaseWiseStatus = doc.createElement("testCaseWiseStatus");
		testExecutionStatus.appendChild(testCaseWiseStatus);

		// tcList and statusList are filled together, so index i of each describes the same test.
		for (int i = 0; i < tcList.size(); i++) {
			Element testCase = doc.createElement("testCase");

			Attr name = doc.createAttribute("name");
			name.setValue(tcList.get(i));
			testCase.setAttributeNode(name);

			Attr status = doc.createAttribute("status");
			status.setValue(statusList.get(i));
			testCase.setAttributeNode(status);

			testCaseWiseStatus.appendChild(testCase);

		}

		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		try {
			transformerFactory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(xmlReportPath));

			Transformer transformer = transformerFactory.newTransformer();
			// Requests indented output so each element sits on its own line.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(source, result);

		} catch (TransformerException e) {
			logger.error("Exception : Transform Exception in XML Reporting :" + e);
			throw new org.apache.xmlbeans.XmlException("XML report not written", e);
		}

	}

	/**
	 * Each test-heading element supplies the name from its test-name child and the status from the
	 * end of its full text. Results accumulate into the instance lists and counters.
	 */
	public void readHtmlReport(String htmlReportPath) {
		File file = new File(htmlReportPath);
		org.jsoup.nodes.Document doc = null;
		StringBuilder fullTestCaseString = new StringBuilder();
		StringBuilder testCase = new StringBuilder();
		StringBuilder status = new StringBuilder();
		try {
			doc = Jsoup.parse(file, "UTF-8");
		} catch (IOException e1) {
			logger.error("Exception : JSON parse Exception in XML Reporting :" + e1);
		}
		Elements tcName = doc.getElementsByAttributeValue("class", "test-heading");
		for (int i = 0; i < tcName.size(); i++) {
			if (!("".equals(tcName.get(i).toString())) || "span".equals(tcName.get(i).tagName())) {
				fullTestCaseString.append(tcName.get(i).text());
				testCase.append(tcName.get(i).getElementsByClass("test-name").text());
				tcList.add(testCase.toString().trim());
				if (!(testCase.toString() == null)) {
					tcCount++;
				}
				// For a heading whose text ends in "pass", the last four characters give "pass";
				// any other four characters are counted as a failure.
				status.append(fullTestCaseString.substring(fullTestCaseString.length() - statusLength,
						fullTestCaseString.length()));
				statusList.add(status.toString());
				if ("pass".equalsIgnoreCase(status.toString())) {
					passCount++;
				} else {
					failCount++;
				}

				// The builders are reused across headings, so they are emptied before the next
				// one.
				fullTestCaseString.delete(0, fullTestCaseString.length());
				testCase.delete(0, testCase.length());
				status.delete(0, status.length());
			}
		}
		logger.info("Total testCase is : " + tcCount);
		logger.info("Total testCase Pass : " + passCount);
		logger.info("Total testCase Fail : " + failCount);

	}
}
