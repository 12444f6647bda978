/*
 * Tests JSONParsing: isJSONValid over every file in a folder, and lookups in json-simple trees of
 * a node's nth occurrence or of any node holding a value.
 */
package com.test.files.interaction;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.simple.parser.JSONParser;
import org.testng.annotations.Test;

public class JSONParsingTest {

    @Test
    public void validatesEveryJsonFileOfAFolder() throws Exception {
        Path folder = Files.createTempDirectory(Paths.get(System.getProperty("user.dir")), "json");
        Files.writeString(folder.resolve("a.json"), "{\"id\": 1}");
        Files.writeString(folder.resolve("b.json"), "[1, 2]");
        // The folder is made under user.dir and passed as a separator plus its name, the form
        // isJSONValid is given here; an object and an array both count as valid.
        String fileName = File.separator + folder.getFileName();

        assertTrue(JSONParsing.isJSONValid(fileName));

        Files.writeString(folder.resolve("c.json"), "{\"id\": ");
        // One truncated file makes the whole folder invalid.
        assertFalse(JSONParsing.isJSONValid(fileName));
    }

    @Test
    public void findsNodeOccurrencesAndValues() throws Throwable {
        Object json = new JSONParser().parse(
                "{\"team\": \"qa\", \"users\": [{\"name\": \"ana\"}, {\"name\": \"bob\", \"tags\": {\"name\": \"cy\"}}]}");

        // Occurrences are counted in document order and from 0, so the nested tags.name "cy" is
        // name[2].
        assertEquals(new JSONParsing().getNodeValue(json, "name[1]"), "bob");
        assertEquals(new JSONParsing().getNodeValue(json, "name[2]"), "cy");

        JSONParsing parsing = new JSONParsing();
        assertFalse(parsing.getNodeValue(json, "name", "zoe"));
        assertTrue(parsing.getNodeValue(json, "name", "cy"));
    }

    @Test
    public void countsEveryOccurrenceWhateverItsValue() throws Throwable {
        Object json = new JSONParser().parse("{\"list\": [{\"item\": {\"id\": 1}}, {\"item\": null},"
                + " {\"item\": \"two\", \"qty\": 3, \"tags\": [\"a\", 3]}]}");

        // The item holding an object and the null item still count as occurrences, so item[2] is
        // the third, "two".
        assertEquals(new JSONParsing().getNodeValue(json, "item[2]"), "two");

        JSONParsing parsing = new JSONParsing();
        // The number 3 compares equal to the text "3".
        assertTrue(parsing.getNodeValue(json, "qty", "3"));
        assertFalse(parsing.getNodeValue(json, "item", "zoe"));
    }
}
