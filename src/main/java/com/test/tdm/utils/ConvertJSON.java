/*
 * Converts org.json objects to Java maps, either with the library's plain conversion or as an
 * insertion-ordered copy with two keys pinned to its ends.
 */
package com.test.tdm.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConvertJSON {

  private static final String DATA_TYPE = "dataType";
  private static final String NUMBER_OF_DATA_VALS = "numberOfDataVals";

  private ConvertJSON() {
    throw new IllegalStateException("Utility class");
  }

  public static Map<String, Object> jsonToMap(JSONObject json) {
    return json.toMap();
  }

  /**
   * TDM request as a map in the order TDMQueryBuilder reads it: dataType first,
   * numberOfDataVals last, the conditions between them.
   */
  public static Map<String, Object> toMap(JSONObject json) {
    Map<String, Object> map = new LinkedHashMap<>();
    // opt gives null for an absent key and the null is still stored, so this slot stays first even
    // without a dataType.
    map.put(DATA_TYPE, json.opt(DATA_TYPE));
    // Entries come in JSONObject's hash order, not in the order of the JSON text.
    for (Map.Entry<String, Object> entry : json.toMap().entrySet()) {
      if (!DATA_TYPE.equals(entry.getKey()) && !NUMBER_OF_DATA_VALS.equals(entry.getKey())) {
        map.put(entry.getKey(), entry.getValue());
      }
    }
    map.put(NUMBER_OF_DATA_VALS, json.opt(NUMBER_OF_DATA_VALS));
    return map;
  }
}
