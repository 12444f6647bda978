/*
 * Builds SQL SELECT strings for test-data tables from maps of search criteria.
 * constructQueryForAPI and both constructQueryForUI variants feed constructQuery, which picks the
 * table from the map's dataType via getTableNameTDM, turns the other entries into conditions via
 * getWhereConditions and TDMColumnsTranslator, joins them with AND, optionally adds an ENVIRONMENT
 * filter and caps the row count with ROWNUM. buildQuery instead takes the table from the map's
 * tableName and keeps only keys found in a caller-supplied column map, through getQueryConditions
 * and getColumnName. Values are quoted with single quotes doubled; table and column names go in as
 * they are.
 */
package com.test.dbutils;

import com.test.logging.Logging;
import com.test.tdm.utils.ConvertJSON;
import com.test.utils.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TDMQueryBuilder {

  private static final Logger logger = LoggerFactory.getLogger("com.intuit.karate");

  /**
   * Because the cap is a strict ROWNUM comparison, callers append the requested count plus one.
   */
  public static final String DATABASEQUERY = " AND ROWNUM <";


  private static String constructQuery(Map<String, Object> map, boolean includeEnvironment,
                                       String systemExecutionEnvironment) {
    String tableName = getTableNameTDM((String) map.get("dataType"));
    List<String> whereCondition = getWhereConditions(map);
    String query = "";
    StringBuilder whereClause = new StringBuilder();
    String numberOfDataVals = (String) map.get("numberOfDataVals");
    // Example: numberOfDataVals "3" gives rowNum "4", so the query ends with "ROWNUM <4" and
    // returns at most 3 rows; a missing or non-numeric count throws NumberFormatException.
    String rowNum = String.valueOf(Integer.valueOf(numberOfDataVals) + 1);
    // At least one condition besides dataType and numberOfDataVals is needed, otherwise get(0)
    // throws IndexOutOfBoundsException.
    whereClause = whereClause.append(whereCondition.get(0));
    for (int i = 1; i < whereCondition.size(); i++) {
      whereClause = whereClause.append(" AND ").append(whereCondition.get(i));
    }
    if (includeEnvironment) {
      // String.valueOf turns a null environment into the text null, then quotes are doubled like
      // any other value.
      whereClause = whereClause.append(" AND ENVIRONMENT = '")
          .append(String.valueOf(systemExecutionEnvironment).replace("'", "''")).append("'")
          .append(DATABASEQUERY)
          .append(rowNum);
    } else {
      whereClause = whereClause.append(DATABASEQUERY)
          .append(rowNum);
    }
    query = "Select * FROM " + tableName + " WHERE " + whereClause;

    return query;
  }

  public static String constructQueryForAPI(Map<String, Object> map) {
    return constructQuery(map, false, null);
  }

  public static String constructQueryForUI(JSONObject json, String systemExecutionEnvironment) {
    Map<String, Object> map = ConvertJSON.toMap(json);
    return constructQueryForUI(map, systemExecutionEnvironment);
  }

  public static String constructQueryForUI(Map<String, Object> map, String systemExecutionEnvironment) {
    return constructQuery(map, true, systemExecutionEnvironment);
  }

  /**
   * Returns the column-map value whose key equals keys[i]; colName is reset on each pass, so the
   * value passed in only survives when columnmapSize is 0, and a miss returns null.
   */
  public static String getColumnName(int i, int columnmapSize, Object[] columnkeys, Object[] keys,
                                     Object[] columnkeyValues, String colName) {
    for (int j = 0; j < columnmapSize; j++) {
      colName = null;
      if (((String) keys[i]).equals(columnkeys[j])) {
        colName = (String) columnkeyValues[j];
        break;
      }
    }

    return colName;
  }

  public static List<String> getQueryConditions(Map<String, Object> map,
                                                Map<String, Object> columnmap) {
    List<String> whereCondition = new ArrayList<>();
    try {
      // keySet and values of the same map iterate in the same order, so index i pairs each key
      // with its value in both arrays.
      Object[] keys = map.keySet().toArray();
      Object[] keyValues = map.values().toArray();
      Object[] columnkeys = columnmap.keySet().toArray();
      Object[] columnkeyValues = columnmap.values().toArray();
      int columnmapSize = columnmap.size();

      String colName = null;
      // Keys with no entry in the column map are dropped, and every kept condition uses "="; on a
      // NullPointerException the conditions built so far are returned.
      for (int i = 0; i < map.size(); i++) {
        colName = getColumnName(i, columnmapSize, columnkeys, keys, columnkeyValues, colName);
        if (colName != null) {
          whereCondition.add(colName + " = '"
              + String.valueOf((String) keyValues[i]).replace("'", "''") + "'");
        }
      }
    } catch (NullPointerException e) {
      Logging.logReporter(Status.DEBUG, "Error while constructing query : {}" + e);
    }
    return whereCondition;
  }

  public static String getTableNameTDM(String dataType) {
    String tableName = null;
    // Types not listed give a null table name; a null dataType makes the switch throw
    // NullPointerException.
    switch (dataType) {
      case "Address":
        tableName = "ADDRESSES";
        break;
      case "Customer":
        tableName = "TDM_CUSTOMER";
        break;
      case "Offers":
        tableName = "TDM_OFFERS";
        break;
      case "Inventory":
        tableName = "WIRELESS_INVENTORY";
        break;
      case "WifiDevice":
        tableName = "WIFI_DEVICE";
        break;
      case "Promotions":
        tableName = "TDM_PROMOTIONS";
        break;
      case "SimInventory":
        tableName = "SIM_INVENTORY";
        break;
      case "Soc":
        tableName = "SOC";
        break;
      default:
        break;
    }
    return tableName;
  }

  public static List<String> getWhereConditions(Map<String, Object> map) {
    List<String> whereCondition = new ArrayList<>();
    Object[] keys = map.keySet().toArray();
    Object[] keyValues = map.values().toArray();
    String colName = null;
    String tableName = (String) map.get("dataType");
    for (int i = 0; i < map.size(); i++) {
      // These two keys drive the table choice and the row cap, not the filter.
      if ("dataType".equals(keys[i]) || "numberOfDataVals".equals(keys[i])) {
        continue;
      }
      colName = TDMColumnsTranslator.columnName(tableName, (String) keys[i]);
      // The literal values null and not null become unquoted IS tests instead of string
      // comparisons.
      if ("null".equals(keyValues[i]) || "not null".equals(keyValues[i])) {
        whereCondition.add(colName + " is " + keyValues[i]);
      } else {
        if (colName != null) {
          // a leading comparison operator in the value replaces the default "="
          String operator = "=";
          // Two-character operators are tested before the one-character ones, so ">=5" gives "COL
          // >= '5'" rather than "COL > '=5'".
          if (((String) keyValues[i]).startsWith(">=")) {
            operator = ">=";
            // keyValues is a copy made by toArray, so stripping the operator leaves the caller's
            // map unchanged.
            keyValues[i] = ((String) keyValues[i]).substring(2);
          } else if (((String) keyValues[i]).startsWith("<=")) {
            operator = "<=";
            keyValues[i] = ((String) keyValues[i]).substring(2);
          } else if (((String) keyValues[i]).startsWith("!=")) {
            operator = "!=";
            keyValues[i] = ((String) keyValues[i]).substring(2);
          } else if (((String) keyValues[i]).startsWith(">")) {
            operator = ">";
            keyValues[i] = ((String) keyValues[i]).substring(1);
          } else if (((String) keyValues[i]).startsWith("<")) {
            operator = "<";
            keyValues[i] = ((String) keyValues[i]).substring(1);
          }
          whereCondition.add(colName + " " + operator + " '"
              + ((String) keyValues[i]).replace("'", "''") + "'");
        }
      }
    }
    return whereCondition;
  }

  public String buildQuery(Map<String, Object> map, Map<String, Object> columnmap) {
    String query = "";
    try {
      // Unlike constructQuery, no environment filter is added, and tableName or numberOfDataVals
      // are treated as conditions too if the column map lists them.
      String tableName = (String) map.get("tableName");
      List<String> whereCondition = getQueryConditions(map, columnmap);
      StringBuilder whereClause = new StringBuilder();
      String numberOfDataVals = (String) map.get("numberOfDataVals");
      String rowNum = String.valueOf(Integer.valueOf(numberOfDataVals) + 1);
      whereClause = whereClause.append(whereCondition.get(0));
      for (int i = 1; i < whereCondition.size(); i++) {
        whereClause.append(" AND " + whereCondition.get(i));
      }
      whereClause.append(DATABASEQUERY + rowNum);
      query = "Select * FROM " + tableName + " WHERE " + whereClause.toString();
    } catch (NullPointerException e) {
      // After a caught NullPointerException the method returns the empty string.
      Logging.logReporter(Status.DEBUG, "Error while constructing query : {}" + e);
    }
    return query;
  }

}
