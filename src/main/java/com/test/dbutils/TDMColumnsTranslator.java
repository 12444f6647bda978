package com.test.dbutils;

public class TDMColumnsTranslator {

  private TDMColumnsTranslator() {
    throw new IllegalStateException("Utility class");
  }

  /**
   * TDM table column for a request key: camelCase to UPPER_SNAKE_CASE (firstName -> FIRST_NAME).
   *
   * @param dataType the request's data type, naming the TDM table
   * @param key      the request key
   * @return the column name
   */
  public static String columnName(String dataType, String key) {
    return key.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
  }
}
