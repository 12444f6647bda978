package com.test.files.interaction;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class ReadJSON {

    private ReadJSON() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Reads a json file
     *
     * @param jsonFilePathName
     *            String of the json file
     * @return String with the text of the file
     */
    public static String parse(String jsonFilePathName) {
        try {
            return Files.readString(Paths.get(jsonFilePathName));
        } catch (IOException e) {
            throw new UnsupportedOperationException("Cannot read json file " + jsonFilePathName, e);
        }
    }

    /**
     * @return String with the value of the key, numbers included
     */
    public static String getString(JSONObject json, String key) {
        return String.valueOf(json.get(key));
    }

    /**
     * @return JSONObject nested under the key
     */
    public static JSONObject getObject(JSONObject json, String key) {
        return json.getJSONObject(key);
    }
}
