/*
 * Tests ReadXML on a catalog file rewritten before each test: two book elements, the first with
 * two author children. Element indexes are zero-based in document order, and the First/Firts
 * methods act on index 0. Update, add and delete methods save the file, so each step in the second
 * test reads the result of the ones before it. A malformed file gives empty results rather than an
 * exception.
 */
package com.test.files.interaction;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class ReadXMLTest {

    private String xml;

    @BeforeMethod
    public void writeXml() throws IOException {
        Path file = Files.createTempFile("catalog", ".xml");
        // The XML has no whitespace between tags, which the child lists and counts below depend
        // on.
        Files.writeString(file, "<catalog>"
                + "<book id=\"b1\" lang=\"en\"><title>Java</title><author role=\"main\">Ann</author>"
                + "<author role=\"co\">Ben</author></book>"
                + "<book id=\"b2\"><title>XML</title><author role=\"main\">Cid</author></book>"
                + "</catalog>");
        xml = file.toString();
    }

    @Test
    public void readsElementsSubElementsAndAttributes() {
        assertEquals(ReadXML.getFirtsMatchingElementText(xml, "title"), "Java");
        assertEquals(ReadXML.getMatchingElementText(xml, "title", 1), "XML");
        // The sub-element is looked up inside the first book, giving its first author, Ann.
        assertEquals(ReadXML.getFirtsMatchingSubElementText(xml, "book", "author"), "Ann");
        // Book 0, author 1 is the second author, Ben.
        assertEquals(ReadXML.getMatchingSubElementText(xml, "book", 0, "author", 1), "Ben");
        assertEquals(ReadXML.getFirtsMatchingElementAttributeValue(xml, "book", "id"), "b1");
        assertEquals(ReadXML.getMatchingElementAttributeValue(xml, "book", 1, "id"), "b2");
        assertEquals(ReadXML.getFirtsMatchingSubElementAttributeValue(xml, "book", "author", "role"), "main");
        assertEquals(ReadXML.getMatchingSubElementAttributeValue(xml, "book", 0, "author", 1, "role"), "co");

        // The first book has attributes id and lang; the second has only id, hence a count of 1.
        assertEquals(ReadXML.getFirstMatchingElementAttributesList(xml, "book"), Arrays.asList("id", "lang"));
        assertEquals(ReadXML.getMatchingElementAttributesCount(xml, "book", 1), 1);
        assertEquals(ReadXML.getFirstMatchingSubElementAttributesList(xml, "book", "author"),
                Collections.singletonList("role"));
        // Child names repeat, one entry per node: two author nodes give two entries.
        assertEquals(ReadXML.getFirstMatchingElementChildNodesList(xml, "book"),
                Arrays.asList("title", "author", "author"));
        assertEquals(ReadXML.getMatchingElementChildNodesCount(xml, "book", 1), 2);
        assertEquals(ReadXML.getMatchingElementCount(xml, "book"), 2);
        // Only authors under book 0 are counted: two.
        assertEquals(ReadXML.getMatchingSubElementCount(xml, "book", 0, "author"), 2);
    }

    @Test
    public void updatesAddsAndDeletesNodesInTheFile() throws IOException {
        // Each update is saved, and the assertions after it read the file again.
        ReadXML.updateFirtsMatchingElementText(xml, "title", "Kotlin");
        ReadXML.updateMatchingElementAttributeValue(xml, "book", 1, "id", "b9");
        ReadXML.updateMatchingSubElementText(xml, "book", 0, "author", 1, "Zoe");
        ReadXML.updateFirtsMatchingSubElementAttributeValue(xml, "book", "author", "role", "editor");
        assertEquals(ReadXML.getFirtsMatchingElementText(xml, "title"), "Kotlin");
        assertEquals(ReadXML.getMatchingElementAttributeValue(xml, "book", 1, "id"), "b9");
        assertEquals(ReadXML.getMatchingSubElementText(xml, "book", 0, "author", 1), "Zoe");
        assertEquals(ReadXML.getFirtsMatchingSubElementAttributeValue(xml, "book", "author", "role"), "editor");

        // year becomes the last child of book 1, after title and author.
        ReadXML.addNewMatchingElementNode(xml, "book", 1, "year", "2020");
        // email goes inside the first author of the first book, so it is found again as a
        // sub-element of author.
        ReadXML.addNewFirstMatchingSubElementNode(xml, "book", "author", "email", "ann@example.org");
        assertEquals(ReadXML.getMatchingElementChildNodesList(xml, "book", 1),
                Arrays.asList("title", "author", "year"));
        assertEquals(ReadXML.getFirtsMatchingSubElementText(xml, "author", "email"), "ann@example.org");

        ReadXML.deleteFirstMatchingSubElementNode(xml, "book", "author", "email");
        // With email deleted, the first author reports no child nodes even though it still holds
        // text.
        assertEquals(ReadXML.getFirstMatchingSubElementChildNodesCount(xml, "book", "author"), 0);
        ReadXML.deleteFirstMatchingElementNode(xml, "book", "author");
        ReadXML.deleteMatchingElementNode(xml, "book", 1, "year");
        // After the delete, the first book lists title alone, while book 1 is back to title and
        // author.
        assertEquals(ReadXML.getFirstMatchingElementChildNodesList(xml, "book"), Collections.singletonList("title"));
        assertEquals(ReadXML.getMatchingElementChildNodesList(xml, "book", 1), Arrays.asList("title", "author"));

        // Whitespace between tags is stripped first, so any extra lines must come from
        // formatAndSaveDoc; the file text is the failure message.
        Files.writeString(Path.of(xml), Files.readString(Path.of(xml)).replaceAll(">\\s+<", "><"));
        ReadXML.formatAndSaveDoc(xml);
        assertTrue(Files.readAllLines(Path.of(xml)).size() > 5, Files.readString(Path.of(xml)));
        // Formatting must keep the content readable: book 1's title is still XML.
        assertEquals(ReadXML.getMatchingElementText(xml, "title", 1), "XML");
    }

    @Test
    public void replicatesABlockInsideTheSoapBody() throws IOException {
        Files.writeString(Path.of(xml), "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><item><sku>A1</sku></item></soapenv:Body></soapenv:Envelope>");

        // The body holds one item, and adding two copies makes three.
        ReadXML.addBlockElementNewNodeMain(xml, "item", 2);

        assertEquals(ReadXML.getMatchingElementCount(xml, "item"), 3);
        // None of the copies is nested inside the first item.
        assertEquals(ReadXML.getMatchingSubElementCount(xml, "item", 0, "item"), 0);
    }

    @Test
    public void malformedFileReadsAsEmpty() throws IOException {
        Files.writeString(Path.of(xml), "<catalog><book>");

        // An unclosed document yields empty text, a count of 0 and an empty attribute list.
        assertEquals(ReadXML.getFirtsMatchingElementText(xml, "book"), "");
        assertEquals(ReadXML.getMatchingElementCount(xml, "book"), 0);
        assertTrue(ReadXML.getFirstMatchingElementAttributesList(xml, "book").isEmpty());
    }
}
