/*
 * Creates a temporary folder, writes a small CSV and a small XML order into it, and prints what
 * the CSV row lookups and the XML element queries return for those files. The utilities take paths
 * as strings, so each Path is passed through toString.
 */
import com.test.files.interaction.CSVUtils;
import com.test.files.interaction.ReadXML;

import java.nio.file.Files;
import java.nio.file.Path;

/** Calls two of the library's utilities on files it makes, and prints what they return. */
public class Example {

    public static void main(String[] args) throws Exception {
        Path folder = Files.createTempDirectory("example");

        Path csv = folder.resolve("users.csv");
        // A header line comes first, so ana and bob are on the second and third lines of the file.
        Files.writeString(csv, "name,role\nana,admin\nbob,tester\n");
        System.out.println("row of bob: " + CSVUtils.getRowNumberForEntry(csv.toString(), "bob"));
        System.out.println("row 2: " + CSVUtils.getExistingRow(csv.toString(), 2));

        Path xml = folder.resolve("order.xml");
        // The order holds two item elements, A1 and then B2, so the count and the index 1 lookups
        // below choose between these two.
        Files.writeString(xml, "<order id=\"7\"><item sku=\"A1\">pen</item><item sku=\"B2\">ink</item></order>");
        System.out.println("items: " + ReadXML.getMatchingElementCount(xml.toString(), "item"));
        System.out.println("second item: " + ReadXML.getMatchingElementText(xml.toString(), "item", 1)
                + " (sku " + ReadXML.getMatchingElementAttributeValue(xml.toString(), "item", 1, "sku") + ")");
    }
}
