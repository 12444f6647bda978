/*
 * Runs queries built by TDMQueryBuilder against an H2 TDM_CUSTOMER table and compares the sorted
 * FIRST_NAME values they return. The table is filled once per class, so every test reads the same
 * five rows. Each request names dataType Customer plus filters whose values may carry an operator
 * prefix, the words null or not null, or a quote. numberOfDataVals caps how many rows come back.
 */
package com.test.dbutils;

import static org.testng.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class TDMQueryBuilderTest {

    private DbUtils db;

    @BeforeClass
    public void fillCustomers() {
        db = DbUtilsTest.h2("tdm");
        db.executeUpdate("CREATE TABLE TDM_CUSTOMER (FIRST_NAME VARCHAR(20), LAST_NAME VARCHAR(20),"
                + " STATUS VARCHAR(10), CREDIT_SCORE NUMBER, ENVIRONMENT VARCHAR(5))");
        // The rows are chosen so each filter has a single distinct match: O''Brien is a
        // SQL-escaped quote, cy has a NULL LAST_NAME, and dan is the only UAT row.
        db.executeUpdate("INSERT INTO TDM_CUSTOMER VALUES ('ana', 'Smith', 'active', 720, 'QA'),"
                + " ('bob', 'O''Brien', 'active', 650, 'QA'), ('cy', NULL, 'closed', 800, 'QA'),"
                + " ('dan', 'Lee', 'active', 700, 'UAT'), ('eve', 'Kim', 'suspended', 690, 'QA')");
    }

    private List<String> firstNames(String query) {
        // The built queries fix no row order, so names are sorted before comparing.
        return db.readRows(query).stream().map(row -> (String) row.get("FIRST_NAME")).sorted()
                .collect(Collectors.toList());
    }

    private static Map<String, Object> request(String... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("dataType", "Customer");
        // Arguments are key, value pairs kept in insertion order; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void apiQueryAppliesOperatorsNullsQuotesAndRowLimit() {
        // Trace: >=700 keeps ana 720, cy 800 and dan 700; !=closed drops cy; not null keeps ana
        // and dan. No environment filter applies, so UAT row dan stays.
        assertEquals(firstNames(TDMQueryBuilder.constructQueryForAPI(request("creditScore", ">=700",
                "status", "!=closed", "lastName", "not null", "numberOfDataVals", "5"))), List.of("ana", "dan"));
        // Only cy scores above 700, and its LAST_NAME is NULL, so the value null must match a SQL
        // NULL.
        assertEquals(firstNames(TDMQueryBuilder.constructQueryForAPI(request("creditScore", ">700",
                "lastName", "null", "numberOfDataVals", "5"))), List.of("cy"));
        // <=690 keeps bob 650 and eve 690; the quoted name narrows this to bob, so the quote in
        // O'Brien must be escaped.
        assertEquals(firstNames(TDMQueryBuilder.constructQueryForAPI(request("creditScore", "<=690",
                "lastName", "O'Brien", "numberOfDataVals", "5"))), List.of("bob"));
        // Two rows score under 700 (bob 650, eve 690), and numberOfDataVals 1 cuts the result to
        // one.
        assertEquals(firstNames(TDMQueryBuilder.constructQueryForAPI(request("creditScore", "<700",
                "numberOfDataVals", "1"))).size(), 1);
        // numberOfDataVals comes first here and still acts as the limit; a bare value such as
        // closed is an equality test.
        assertEquals(firstNames(TDMQueryBuilder.constructQueryForAPI(request("numberOfDataVals", "5",
                "status", "closed"))), List.of("cy"));
    }

    @Test
    public void uiQueryReadsTheJsonRequestInTheEnvironment() {
        JSONObject json = new JSONObject("{\"dataType\": \"Customer\", \"status\": \"active\","
                + " \"creditScore\": \">=650\", \"numberOfDataVals\": \"5\"}");

        // active and >=650 match ana, bob and dan; only QA is searched, so UAT row dan drops out.
        assertEquals(firstNames(TDMQueryBuilder.constructQueryForUI(json, "QA")), List.of("ana", "bob"));
    }

    @Test
    public void builtQueryMapsRequestKeysToColumns() {
        // buildQuery takes the table name from the map and maps request keys to columns through
        // the second map: state to STATUS, env to ENVIRONMENT.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("tableName", "TDM_CUSTOMER");
        map.put("state", "active");
        map.put("numberOfDataVals", "5");
        map.put("env", "QA");
        Map<String, Object> columns = new LinkedHashMap<>();
        columns.put("state", "STATUS");
        columns.put("env", "ENVIRONMENT");

        // Active QA rows are ana and bob; eve is suspended and dan is in UAT.
        assertEquals(firstNames(new TDMQueryBuilder().buildQuery(map, columns)), List.of("ana", "bob"));
    }
}
