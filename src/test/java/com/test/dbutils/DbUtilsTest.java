/*
 * Checks DbUtils in two modes: a config with a full JDBC url, here an in-memory H2 database, and a
 * host/port/serviceName config aimed at a port where nothing listens. Rows are written with
 * executeUpdate and read back as one row, a list of rows or a single value. A failed query or
 * connection must return null and set the JVM-wide overrideTDMSwitch property to "true".
 * clearSwitch clears it before each test so no test inherits another's signal.
 */
package com.test.dbutils;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNull;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class DbUtilsTest {

    private static final String SWITCH = "overrideTDMSwitch";

    /** H2 in Oracle mode stands in for the Oracle TDM database. */
    static DbUtils h2(String name) {
        Map<String, Object> config = new HashMap<>();
        // DB_CLOSE_DELAY=-1 keeps a named in-memory database alive between connections, so tables
        // made by one executeUpdate are seen by later reads; each distinct name is a separate
        // database.
        config.put("url", "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
        config.put("driverClassName", "org.h2.Driver");
        config.put("username", "tdm");
        config.put("password", "c2VjcmV0");
        return new DbUtils(config);
    }

    @BeforeMethod
    public void clearSwitch() {
        System.clearProperty(SWITCH);
    }

    @Test
    public void writesAndReadsRows() {
        DbUtils db = h2("customers");
        db.executeUpdate("CREATE TABLE TDM_CUSTOMER (FIRST_NAME VARCHAR(20), STATUS VARCHAR(10), CREDIT_SCORE NUMBER)");
        db.executeUpdate("INSERT INTO TDM_CUSTOMER VALUES ('ana', 'active', 720), ('bob', 'closed', 650)");

        assertEquals(db.readRow("SELECT * FROM TDM_CUSTOMER WHERE FIRST_NAME = 'bob'").get("STATUS"), "closed");
        assertEquals(db.readRows("SELECT FIRST_NAME FROM TDM_CUSTOMER ORDER BY FIRST_NAME").size(), 2);
        // The SUM of a NUMBER column may come back as any Number type, so it is read through
        // intValue: 720 + 650 = 1370.
        assertEquals(((Number) db.readValue("SELECT SUM(CREDIT_SCORE) FROM TDM_CUSTOMER")).intValue(), 1370);
        // A run where every statement succeeds must leave the switch unset.
        assertNull(System.getProperty(SWITCH));
    }

    @Test
    public void failedQueryReadsNullAndSetsTheSwitch() {
        // TDM_MISSING is never created in the "empty" database, so the query fails and readRows
        // must swallow the error and return null.
        assertNull(h2("empty").readRows("SELECT * FROM TDM_MISSING"));
        assertEquals(System.getProperty(SWITCH), "true");
    }

    @Test
    public void unreachableOracleReadsNullAndSetsTheSwitch() throws IOException {
        int closedPort;
        // Binding port 0 lets the OS pick a free port, and closing the socket at once leaves a
        // port with no listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Map<String, Object> config = new HashMap<>();
        config.put("host", "localhost");
        config.put("port", String.valueOf(closedPort));
        config.put("serviceName", "TDM");
        config.put("username", "tdm");
        config.put("password", "c2VjcmV0");

        assertNull(new DbUtils(config).readValue("SELECT 1 FROM DUAL"));
        assertEquals(System.getProperty(SWITCH), "true");

        // Cleared again so the next assertion proves the sid variant sets the switch itself.
        System.clearProperty(SWITCH);
        config.put("sid", "TDMSID");
        assertNull(new DbUtils(config).readRow("SELECT 1 FROM DUAL"));
        assertEquals(System.getProperty(SWITCH), "true");
    }

    @Test
    public void readsConnectParametersFromJson() throws IOException {
        // port is a JSON number, yet the expected list holds the text "1521", so every value must
        // come back as a string.
        String entry = "{\"username\": \"tdm\", \"password\": \"c2VjcmV0\", \"host\": \"db1\", \"port\": 1521,"
                + " \"serviceName\": \"ORCL\"}";
        Path top = Files.createTempFile("db", ".json");
        Files.writeString(top, "{\"TDM\": " + entry + "}");
        Path byEnvironment = Files.createTempFile("db", ".json");
        // The second file nests the same entry under environment QA beside an empty UAT, so the
        // three-argument overload has to select the environment before the TDM key.
        Files.writeString(byEnvironment, "{\"QA\": {\"TDM\": " + entry + "}, \"UAT\": {}}");
        List<String> expected = Arrays.asList("tdm", "c2VjcmV0", "db1", "1521", "ORCL");

        assertEquals(DbUtils.getConnectParametersFromJson("TDM", top.toString()), expected);
        assertEquals(DbUtils.getConnectParametersFromJson("TDM", byEnvironment.toString(), "QA"), expected);
    }
}
