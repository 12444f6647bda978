/*
 * Looks up values by key in parsed JSON trees built from maps and lists, and checks JSON files
 * under a folder. getNodeValue(Object, String) resets the shared static counter and result, then
 * readJSONNodeValue and mapNodeIterator walk the tree depth first, counting each key match in
 * visit order and keeping the value whose count equals the requested position. The three-argument
 * getNodeValue and mapNodePreIterator instead share the instance flag boolVal, so their loops stop
 * once a key-value pair matches.
 */
package com.test.files.interaction;

import com.test.logging.Logging;
import com.test.utils.Status;

import groovy.json.JsonException;
import groovy.json.JsonSlurper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class JSONParsing {

	/**
	 * Match counter and selected value shared by every static walk; only resetValue clears them,
	 * so a walk started without it continues the previous count.
	 */
	private static int iterator = 0;
	private static Object val;

	private static final Logger logger = LoggerFactory.getLogger("com.intuit.karate");

	private boolean boolVal;

	/**
	 * Acts only on a key match: if the counter equals pos the entry's value becomes val, and the
	 * counter is advanced and written back to the static field; the list holds the chosen value,
	 * if any, then the new count.
	 */
	public static List<Object> getValue(int iterator, int pos, String node, Map.Entry<Object, Object> mapElement) {
		final List<Object> keyValues = new ArrayList<>();

		if (((String) mapElement.getKey()).equalsIgnoreCase(node)) {
			if (pos == iterator) {
				iterator++;
				val = mapElement.getValue();
				keyValues.add(val);
			}
			iterator++;
			JSONParsing.iterator = iterator;
			keyValues.add(iterator);
		}
		return keyValues;
	}

	public static void getValueDefault(int iterator, int pos, Map.Entry<Object, Object> mapElement) {
		if (pos == iterator) {
			val = mapElement.getValue();
		}
	}

	/**
	 * fileName is appended to the working directory with no separator added, and every .json file
	 * below it is parsed; one failure makes the result false but the rest are still checked, and
	 * no files at all gives true.
	 */
	public static boolean isJSONValid(String fileName) {
		final String path = System.getProperty("user.dir") + fileName;
		final Collection<File> jsonFiles = FileUtils.listFiles(new File(path), new String[] { "json" }, true);
		boolean flag = true;
		for (final File file : jsonFiles) {
			try {
				Logging.logReporter(Status.DEBUG, "filepath : {}" + file.getAbsolutePath());
				new JsonSlurper().parse(file);
				Logging.logReporter(Status.INFO, "Valid Json : {}");
			} catch (JsonException e) {
				Logging.logReporter(Status.ERROR, "InValid Json : {}" + e);
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * A map or list entry's own key is counted before its children are visited, so a parent match
	 * comes before any nested match of the same key.
	 */
	public static Object mapNodeIterator(Map map, String node, int pos) throws Throwable {

		List<Object> valueMap = new ArrayList<>();

		final Set set = map.entrySet();
		final Iterator<Map.Entry<Object, Object>> itr = set.iterator();

		while (itr.hasNext()) {
			final Map.Entry<Object, Object> mapElement = itr.next();
			final String nodeVal = mapElement.getValue() == null ? "null" : mapElement.getValue().getClass().getSimpleName();

			switch (nodeVal) {
			case "JSONObject":
			case "HashMap":
			case"LinkedHashMap":
				valueMap.addAll(getValue(iterator, pos, node, mapElement));
				readJSONNodeValue(mapElement.getValue(), node, pos);
				break;
			case "JSONArray":
			case "ArrayList":
				valueMap.addAll(getValue(iterator, pos, node, mapElement));

				final List jsonArray = (List) mapElement.getValue();
				final List<Object> jsonArrayList = new ArrayList<>();
				jsonArrayList.addAll(jsonArray);
				for (int i = 0; i < jsonArrayList.size(); i++) {
					readJSONNodeValue(jsonArrayList.get(i), node, pos);
				}
				break;
			// Scalars and nulls land here; a null value is switched on as "null" so getClass is
			// never called on it.
			default:

				if (((String) mapElement.getKey()).equalsIgnoreCase(node)) {
					getValueDefault(iterator, pos, mapElement);
					iterator++;
				}
				break;
			}

		}
		return val;
	}

	public static Object readJSONNodeValue(Object json, String node, int pos) throws Throwable {

		if (json instanceof Map) {
			final Map<Object, Object> map = (HashMap) json;
			val = mapNodeIterator(map, node, pos);
		} else if (json instanceof List) {
			final List<Object> list = (ArrayList) json;

			for (int i = 0; i < list.size(); i++) {
				readJSONNodeValue(list.get(i), node, pos);
			}
		}
		return val;
	}

	public static void resetValue() {
		iterator = 0;
		val = null;
	}

	public Object getNodeValue(Object jsonObject, String node) throws Throwable {

		char open = '[';
		char close = ']';
		resetValue();
		Object obj = null;
		int openAt = node.lastIndexOf(open);
		String nodeName = openAt < 0 ? node : node.substring(0, openAt);
		// Positions are zero-based: "id[1]" on [{"id":"a"},{"id":"b"}] passes the first id at
		// counter 0, then picks "b" at counter 1. With no brackets posString stays null and null
		// is returned without a walk.
		String posString = openAt < 0 ? null : node.substring(openAt + 1, node.lastIndexOf(close));

		if (posString != null) {
			int pos = Integer.parseInt(posString);
			obj = readJSONNodeValue(jsonObject, nodeName, pos);
		}
		return obj;
	}

	/**
	 * True when any scalar entry's key and its String.valueOf form both equal the arguments
	 * ignoring case, so a null value compares as "null".
	 */
	public boolean getNodeValue(Object json, String node, String value) throws Throwable {
		boolVal = false;
		if (json instanceof Map) {
			final Map<Object, Object> map = (HashMap) json;
			boolVal = mapNodePreIterator(map, node, value);
		} else if (json instanceof List) {
			final List<Object> list = (ArrayList) json;

			for (int i = 0; i < list.size() && !boolVal; i++) {
				getNodeValue(list.get(i), node, value);

			}
		}
		return boolVal;
	}

	/**
	 * Nested maps and lists recurse through getNodeValue; each loop tests boolVal so the search
	 * ends at the first hit.
	 */
	public boolean mapNodePreIterator(Map map, String node, String value) throws Throwable {

		final Set set = map.entrySet();
		final Iterator<Map.Entry<Object, Object>> itr = set.iterator();

		while (itr.hasNext() && !boolVal) {
			final Map.Entry<Object, Object> mapElement = itr.next();

			if ((mapElement.getValue() instanceof JSONObject) || (mapElement.getValue() instanceof HashMap)) {
				getNodeValue(mapElement.getValue(), node, value);
			} else if ((mapElement.getValue() instanceof JSONArray) || (mapElement.getValue() instanceof ArrayList)) {
				final List jsonArray = (List) mapElement.getValue();
				final List<Object> jsonArrayList = new ArrayList<>();
				jsonArrayList.addAll(jsonArray);
				for (int i = 0; i < jsonArrayList.size() && !boolVal; i++) {
					getNodeValue(jsonArrayList.get(i), node, value);
				}
			} else {

				if (((String) mapElement.getKey()).equalsIgnoreCase(node)) {
					if (String.valueOf(mapElement.getValue()).equalsIgnoreCase(value)) {
						boolVal = true;
					}

				}
			}
		}
		return boolVal;
	}
}
