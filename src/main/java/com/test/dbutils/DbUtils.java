package com.test.dbutils;

import com.test.files.interaction.ReadJSON;
import com.test.logging.Logging;
import com.test.utils.EncryptionUtils;
import com.test.utils.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class DbUtils {

  private static final Logger logger = LoggerFactory.getLogger(DbUtils.class);
  private static final String ERR_MSG = "Error encountered while fetching data from the url:";
  private static final String OVERRIDE_MSG = "Setting overrideTDMSwitch to true !!";
  private static final String OVERRIDETDMSWITCHCONSTANT = "overrideTDMSwitch";
  private final JdbcTemplate jdbc;
  private String url;

  public DbUtils(Map<String, Object> config) {
    // When "url" is present it is used as given, together with "driverClassName"; otherwise an
    // Oracle thin url is built from host, port and serviceName or sid.
    url = (String) config.get("url");
    String driver = null;
    // construct JDBC url
    if (url == null) {
      String host = (String) config.get("host");
      String port = (String) config.get("port");
      String serviceName = (String) config.get("serviceName");
      String sid = (String) config.get("sid");
      // For example, host "db1", port "1521" and serviceName "ORCL" give
      // jdbc:oracle:thin:@db1:1521/ORCL. A missing part appears as the text "null".
      url = "jdbc:oracle:thin:@" + host + ":" + port + "/" + serviceName;
      if (sid != null) { // a sid takes precedence over the service name
        // The sid form uses ":" before the sid where the service form uses "/", e.g.
        // jdbc:oracle:thin:@db1:1521:ORCL.
        url = "jdbc:oracle:thin:@" + host + ":" + port + ":" + sid;
      }
      driver = "oracle.jdbc.driver.OracleDriver";
    } else {
      driver = (String) config.get("driverClassName");
    }

    String username = (String) config.get("username");
    String encodedPassword = (String) config.get("password");

    DriverManagerDataSource dataSource = new DriverManagerDataSource();
    dataSource.setDriverClassName(driver);
    dataSource.setUrl(url);
    dataSource.setUsername(username);
    // The config holds the password in encoded form, and only the decoded value reaches the data
    // source.
    dataSource.setPassword(EncryptionUtils.decode(encodedPassword));

    // DriverManagerDataSource does not pool, so every call below opens and closes its own
    // connection.
    jdbc = new JdbcTemplate(dataSource);

    Logging.logReporter(Status.DEBUG, "init jdbc template: {}" + url);
  }

  public static List<String> getConnectParametersFromJson(String nameDB, String jsonFileLocation) {
    return getConnectParametersFromJson(nameDB, jsonFileLocation, false, null);
  }

  /**
   * When isEnvironmentParentAndDBNameChild is set, the DB entry is looked up under the given
   * environment; otherwise it is read directly from the top level of the file.
   */
  private static List<String> getConnectParametersFromJson(String nameDB, String jsonFileLocation,
                                                           boolean isEnvironmentParentAndDBNameChild,
                                                           String systemExecutionEnvironment) {
    List<String> val = new ArrayList<>();
    JSONObject jDB;

    if (isEnvironmentParentAndDBNameChild) {
      JSONObject jsonFile = new JSONObject(ReadJSON.parse(jsonFileLocation));
      // getJSONObject throws JSONException when the environment or DB key is absent, so a missing
      // entry fails here rather than returning an empty list.
      jDB = jsonFile.getJSONObject(systemExecutionEnvironment);
      jDB = jDB.getJSONObject(nameDB);
    } else {
      JSONObject jsonFile = new JSONObject(ReadJSON.parse(jsonFileLocation));
      jDB = jsonFile.getJSONObject(nameDB); //just DB name
    }

    // The order is fixed: username, password, host, port, serviceName at positions 0 to 4.
    val.add(ReadJSON.getString(jDB, "username"));
    val.add(ReadJSON.getString(jDB, "password"));
    val.add(ReadJSON.getString(jDB, "host"));
    val.add(ReadJSON.getString(jDB, "port"));
    val.add(ReadJSON.getString(jDB, "serviceName"));

    return val;
  }

  /**
   * Please note that the environment is always assumed to be a parent of DB and should be
   * coming from system.
   */
  public static List<String> getConnectParametersFromJson(String nameDB, String jsonFileLocation,
                                                          String systemExecutionEnvironment) {
    return getConnectParametersFromJson(nameDB, jsonFileLocation, true,
        systemExecutionEnvironment);
  }

  /**
   * execute an update statement.
   *
   * @param updateQuery the sql string
   */
  public void executeUpdate(String updateQuery) {
    jdbc.update(updateQuery);
  }

  /**
   * execute select query, read single row.
   *
   * @param query the query string
   * @return map representation of the row
   */
  public Map<String, Object> readRow(String query) {
    Map<String, Object> queryResult = null;
    try {
      // queryForMap throws unless exactly one row comes back. Every failure returns null and sets
      // the JVM-wide overrideTDMSwitch property to "true", which stays set for the rest of the
      // run.
      queryResult = jdbc.queryForMap(query);
    } catch (RuntimeException e) {
      Logging.logReporter(Status.DEBUG, "" + e + ERR_MSG + url + OVERRIDE_MSG);
      System.setProperty(OVERRIDETDMSWITCHCONSTANT, "true");
    }
    return queryResult;
  }

  /**
   * execute select query, read multiple rows.
   *
   * @param query the query string
   * @return object representation of result
   */
  public List<Map<String, Object>> readRows(String query) {
    List<Map<String, Object>> queryResult = null;
    try {
      // No rows gives an empty list. Null is returned only after an exception.
      queryResult = jdbc.queryForList(query);
    } catch (RuntimeException e) {
      Logging.logReporter(Status.DEBUG, "" + e + ERR_MSG + url + OVERRIDE_MSG);
      System.setProperty(OVERRIDETDMSWITCHCONSTANT, "true");
    }
    return queryResult;
  }

  /**
   * execute select query that returns a single value.
   *
   * @param query the query string
   * @return object representation of result (typically a number or a string)
   */
  public Object readValue(String query) {
    Object queryResult = null;
    try {
      // This needs exactly one row with one column. Otherwise it throws, and the same null return
      // and property switch apply.
      queryResult = jdbc.queryForObject(query, Object.class);
    } catch (RuntimeException e) {
      Logging.logReporter(Status.DEBUG, "" + e + ERR_MSG + url + OVERRIDE_MSG);
      System.setProperty(OVERRIDETDMSWITCHCONSTANT, "true");
    }
    return queryResult;
  }
}
