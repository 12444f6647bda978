package com.test.files.interaction;

import com.test.logging.Logging;
import com.test.utils.Status;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ReadXML {

    /**
     * Passed as retrieveSingleElementText, so false selects the list of child element names rather
     * than their text.
     */
    private static final boolean RETRIEVE_ELEMENTS_LIST = false;

    // Messages
    private static final String MESSAGE_ERROR_LOADING_ELEMENT_FROM_MAP = "Error loading element from map. '";
    /**
     * Concatenated directly with the exception, for example "Exception" + e gives
     * "Exceptionjava.io.FileNotFoundException: ..." with no separator.
     */
    private static final String MESSAGE_EXCEPTION = "Exception";

    /**
     * This class will not be instantiated.
     */
    private ReadXML() {
        // Throwing also stops instantiation through reflection.
        throw new IllegalStateException("Utility class");
    }

    /**
     * Creates a parser factory that does not resolve external entities or DTDs
     *
     * @return DocumentBuilderFactory ready to parse the xml files
     */
    private static DocumentBuilderFactory createDocumentBuilderFactory() throws ParserConfigurationException {
        // A fresh factory is built on each call and is not namespace aware. Tag lookups therefore
        // compare the full prefixed name as written in the file.
        final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // Turning off external general and parameter entities keeps entity references from pulling
        // in other files while parsing.
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // This is a Xerces feature name, which the JDK's built-in parser accepts. With the DTD not
        // loaded, attribute defaults declared there are not applied to the parsed document. A
        // parser that rejects any of these features throws ParserConfigurationException, which
        // every caller logs.
        docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return docBuilderFactory;
    }

    /**
     * Adds a new node in the first matching element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @param newNodeName
     *            String with the node name
     * @param newNodeValue
     *            String with the node value
     */
    public static void addNewFirstMatchingElementNode(String xmlFilePathName, String mainElementTagName,
            String newNodeName, String newNodeValue) {
        // Indexes are zero-based and count matching descendants at any depth in document order.
        addNewMatchingElementNode(xmlFilePathName, mainElementTagName, 0, newNodeName, newNodeValue);
    }

    /**
     * Adds a new node in the first matching sub element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @param subElementTagName
     *            String with the second main element tag
     * @param newNodeName
     *            String with the node name
     * @param newNodeValue
     *            String with the node value
     */
    public static void addNewFirstMatchingSubElementNode(String xmlFilePathName, String mainElementTagName,
            String subElementTagName, String newNodeName, String newNodeValue) {
        // Index 0 selects the first match in document order at each level.
        addNewMatchingSubElementNode(xmlFilePathName, mainElementTagName, 0, subElementTagName, 0, newNodeName,
                newNodeValue);
    }

    /**
     * Adds a new node in the given matching element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @param mainElementIndex
     *            Integer with the main element tag index
     * @param newNodeName
     *            String with the node name
     * @param newNodeValue
     *            String with the node value
     */
    public static void addNewMatchingElementNode(String xmlFilePathName, String mainElementTagName,
            int mainElementIndex, String newNodeName, String newNodeValue) {

        // Passing null and 0 for the sub element makes the helper add to the main element itself.
        addSubElementNewNodeMain(xmlFilePathName, mainElementTagName, mainElementIndex, null, 0, null, newNodeName,
                newNodeValue);
    }

    /**
     * Adds a new node in the given matching sub element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @param mainElementIndex
     *            Integer with the main element tag index
     * @param secondElementTagName
     *            String with the sub element tag
     * @param secondElementIndex
     *            Integer with the sub element tag index
     * @param newNodeName
     *            String with the node name
     * @param newNodeValue
     *            String with the node value
     */
    public static void addNewMatchingSubElementNode(String xmlFilePathName, String mainElementTagName,
            int mainElementIndex, String secondElementTagName, int secondElementIndex, String newNodeName,
            String newNodeValue) {

        // The attribute name is not used when adding a node, so null is passed.
        addSubElementNewNodeMain(xmlFilePathName, mainElementTagName, mainElementIndex, secondElementTagName,
                secondElementIndex, null, newNodeName, newNodeValue);
    }

    /**
     * Adds a new node in the given sub element tag
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String of the main element tag
     * @param indexForMainElementMatch
     *            Integer with the main element tag index
     * @param subElementTagName
     *            String of the sub element tag
     * @param indexForSubElementMatch
     *            Integer with the sub element tag index
     * @param attributeName
     *            String of the attribute name
     * @param newNodeName
     *            String with new node name
     * @param newNodeValue
     *            String with new node value
     */
    private static void addSubElementNewNodeMain(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementMatch, String subElementTagName, int indexForSubElementMatch, String attributeName,
            String newNodeName, String newNodeValue) {

        try {
            // Initialize variables
            final DocumentBuilderFactory docBuilderFactory = createDocumentBuilderFactory();
            final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            // Edits happen in memory and the file is rewritten only after the loop finishes. A
            // failure on any match leaves the whole file unchanged.
            final Document doc = docBuilder.parse(new File(xmlFilePathName));

            // Normalize the XML file.
            doc.getDocumentElement().normalize();

            // Get the root node and his child elements by tag
            final String rootNodeName = doc.getDocumentElement().getNodeName();
            // Document.getElementsByTagName includes the root itself, so the list normally holds
            // just the root. Nested elements that share the root's tag name also match, and the
            // edit below then runs once for each of them, each searching from its own position.
            final NodeList mainNode = doc.getElementsByTagName(rootNodeName);

            // Retrieve all main node elements
            for (int i = 0; i < mainNode.getLength(); i++) {
                // Get the first node element
                Node currentNode = mainNode.item(i);

                // Verify node type
                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                    // Cast to an element
                    final Element nodeElement = (Element) currentNode;

                    // Get the first element by tag
                    final NodeList nodeElementList = nodeElement.getElementsByTagName(mainElementTagName);

                    // Cast to an element the first node element
                    final Element firstNodeElement = (Element) nodeElementList.item(indexForMainElementMatch);

                    // Create new node with the given text
                    final Element newNode = doc.createElement(newNodeName);
                    // Created as a text node, so characters such as < and & in the value are
                    // escaped on output rather than parsed as markup.
                    newNode.appendChild(doc.createTextNode(newNodeValue));

                    // Retrieve sub element
                    if ((subElementTagName == null) && (indexForSubElementMatch == 0)) {
                        // item() returns null when no element has the main tag or the index is
                        // past the last match. This call then throws NullPointerException, the
                        // RuntimeException catch logs it, and the file is not rewritten. The same
                        // holds for a missing sub element.
                        firstNodeElement.appendChild(newNode);
                    } else {
                        // Get the first sub element by tag
                        final NodeList subNodeElementList = firstNodeElement.getElementsByTagName(subElementTagName);

                        // Cast to an element the first sub node element
                        final Element subFirstNodeElement = (Element) subNodeElementList.item(indexForSubElementMatch);

                        subFirstNodeElement.appendChild(newNode);
                    }
                }
            }

            // Format everything
            formatAndSave(xmlFilePathName, doc);

        } catch (SAXParseException err) {
            // Logs the wrapped cause when the parser wrapped one, otherwise the parse error
            // itself.
            final Exception x = ((err.getException() == null) ? err : err.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (SAXException e) {
            final Exception x = ((e.getException() == null) ? e : e.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (IOException | RuntimeException | ParserConfigurationException e) {
            // Every failure ends here at DEBUG level and nothing is rethrown. A caller cannot tell
            // a failed edit from a successful one.
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
        }
    }

    /**
     * Deletes the first node matching the given name
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @param nodeToBeDeletedName
     *            String with the node name
     */
    public static void deleteFirstMatchingElementNode(String xmlFilePathName, String mainElementTagName,
            String nodeToBeDeletedName) {

        // Despite the name, the helper removes every direct child with this name, not just the
        // first.
        deleteMatchingElementNode(xmlFilePathName, mainElementTagName, 0, nodeToBeDeletedName);
    }

    /**
     * Deletes the first node matching the first element by tag matching the second element by tag
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @param secondElementTagName
     *            String with the sub element tag
     * @param nodeToBeDeletedName
     *            String with the node name
     */
    public static void deleteFirstMatchingSubElementNode(String xmlFilePathName, String mainElementTagName,
            String secondElementTagName, String nodeToBeDeletedName) {
        deleteMatchingSubElementNode(xmlFilePathName, mainElementTagName, 0, secondElementTagName, 0,
                nodeToBeDeletedName);
    }

    /**
     * Deletes the node matching the given element by tag
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @param mainElementTagIndex
     *            Integer with the main element tag index
     * @param nodeToBeDeletedName
     *            String with the node name
     */
    public static void deleteMatchingElementNode(String xmlFilePathName, String mainElementTagName,
            int mainElementTagIndex, String nodeToBeDeletedName) {
        // null and 0 select the main element itself as the parent whose children are removed.
        deleteSubElementNodeMain(xmlFilePathName, mainElementTagName, mainElementTagIndex, null, 0, null,
                nodeToBeDeletedName);
    }

    /**
     * Deletes the node matching the first sub element by tag matching the second sub element by tag
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @param mainElementTagIndex
     *            Integer with the main element tag index
     * @param secondElementTagName
     *            String with the second main tag element
     * @param secondElementTagIndex
     *            Integer with the sub element tag index
     * @param nodeToBeDeletedName
     *            String with the node name
     */
    public static void deleteMatchingSubElementNode(String xmlFilePathName, String mainElementTagName,
            int mainElementTagIndex, String secondElementTagName, int secondElementTagIndex,
            String nodeToBeDeletedName) {
        deleteSubElementNodeMain(xmlFilePathName, mainElementTagName, mainElementTagIndex, secondElementTagName,
                secondElementTagIndex, null, nodeToBeDeletedName);
    }

    /**
     * Deletes the node that matches the parameters
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @param indexForMainElementMatch
     *            Integer with the main element tag index
     * @param subElementTagName
     *            String with the sub element tag
     * @param indexForSubElementMatch
     *            Integer with the sub element tag index
     * @param attributeName
     *            String with the attribute name
     * @param nodeToBeDeletedName
     *            String with the node name
     */
    private static void deleteSubElementNodeMain(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementMatch, String subElementTagName, int indexForSubElementMatch, String attributeName,
            String nodeToBeDeletedName) {

        try {
            // Initialize variables
            final DocumentBuilderFactory docBuilderFactory = createDocumentBuilderFactory();
            final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            final Document doc = docBuilder.parse(new File(xmlFilePathName));

            // Normalize the XML file.
            doc.getDocumentElement().normalize();

            // Get the root node and his child elements by tag
            final String rootNodeName = doc.getDocumentElement().getNodeName();
            final NodeList mainNode = doc.getElementsByTagName(rootNodeName);

            // Retrieve all main node elements
            for (int i = 0; i < mainNode.getLength(); i++) {
                // Get the first node element
                Node currentNode = mainNode.item(i);

                // Verify node type
                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                    // Cast to an element
                    final Element nodeElement = (Element) currentNode;

                    // Get the first element by tag
                    final NodeList nodeElementList = nodeElement.getElementsByTagName(mainElementTagName);

                    // Cast to an element the first node element
                    final Element firstNodeElement = (Element) nodeElementList.item(indexForMainElementMatch);

                    // Retrieve sub element
                    if ((subElementTagName == null) && (indexForSubElementMatch == 0)) {

                        // Only direct children are checked here, unlike the descendant search used
                        // to find the element. Every child with that name is removed, not just the
                        // first. Whitespace between elements is a child named #text, so that name
                        // would strip those text nodes too.
                        final NodeList childList = firstNodeElement.getChildNodes();
                        // Automatic deletion of every ocurrence
                        for (int e = 0; e < childList.getLength(); e++) {
                            Node node = childList.item(e);
                            // A null name throws NullPointerException here, which is logged, and
                            // the file is not saved.
                            if (nodeToBeDeletedName.equals(node.getNodeName())) {
                                // The child list is live, so removal shifts later children down
                                // one place. The decrement keeps the next child from being
                                // skipped.
                                firstNodeElement.removeChild(node);
                                // The child list is live, so stay on the same index
                                e--;
                            }
                        }

                    } else {
                        // Get the first sub element by tag
                        final NodeList subNodeElementList = firstNodeElement.getElementsByTagName(subElementTagName);

                        // Cast to an element the first sub node element
                        final Element subFirstNodeElement = (Element) subNodeElementList.item(indexForSubElementMatch);

                        // Automatic deletion of every ocurrence
                        final NodeList childList = subFirstNodeElement.getChildNodes();
                        for (int e = 0; e < childList.getLength(); e++) {
                            Node node = childList.item(e);
                            if (nodeToBeDeletedName.equals(node.getNodeName())) {
                                // Same live-list rule as the element-only branch: the next child
                                // moves into index e after removal.
                                subFirstNodeElement.removeChild(node);
                                // The child list is live, so stay on the same index
                                e--;
                            }
                        }
                    }
                }
            }

            // Format everything
            formatAndSave(xmlFilePathName, doc);

        } catch (SAXParseException err) {
            final Exception x = ((err.getException() == null) ? err : err.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (SAXException e) {
            final Exception x = ((e.getException() == null) ? e : e.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (RuntimeException | ParserConfigurationException | IOException e) {
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
        }
    }

    /**
     * Reformat the doc and save it
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param document
     *            Document to save
     */
    private static void formatAndSave(String xmlFilePathName, Document document) {
        // Normalizing again before writing merges adjacent text nodes left by the edits.
        String indent = "3";

        // Initialize variables
        document.getDocumentElement().normalize();
        Transformer transformer = null;

        final TransformerFactory transformerFactory = TransformerFactory.newInstance();
        // Change properties values

        try {

            // Apply modifications
            transformer = transformerFactory.newTransformer();
            final DOMSource source = new DOMSource(document);
            // Writes back over the same path that was parsed, so the in-memory document replaces
            // the file's contents.
            final StreamResult result = new StreamResult(new File(xmlFilePathName));
            // Turns on line breaks between elements; the indent width needs the separate property
            // below.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The value "yes" is written as given into this output property.
            transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "yes");
            // This key is read by the JDK's built-in transformer. A value of "3" gives three
            // spaces per nesting level.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", indent);
            transformer.transform(source, result);

        } catch (TransformerException e) {
            // A failed write is only logged. The edit methods that called this still return
            // normally.
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
        }

    }

    /**
     * Reformat the doc
     *
     * @param xmlFilePathName
     *            String of the xml file
     */
    public static void formatAndSaveDoc(String xmlFilePathName) {

        // Parses and rewrites the file unchanged apart from normalized text and the output
        // formatting set in formatAndSave.
        try {
            // Initialize variables
            final DocumentBuilderFactory docBuilderFactory = createDocumentBuilderFactory();
            final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            final Document doc = docBuilder.parse(new File(xmlFilePathName));

            // Normalize the XML file.
            doc.getDocumentElement().normalize();

            // Format everything
            formatAndSave(xmlFilePathName, doc);

        } catch (SAXParseException err) {
            final Exception x = ((err.getException() == null) ? err : err.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (SAXException e) {
            final Exception x = ((e.getException() == null) ? e : e.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (RuntimeException | ParserConfigurationException | IOException e) {
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
        }

    }

    /**
     * With attributeName null this returns every attribute name. Otherwise it returns the value of
     * that one attribute, which is at most one entry because attribute names are unique within an
     * element. Namespace declarations such as xmlns are attributes in the DOM and are included.
     */
    private static List<String> getAttributeList(NamedNodeMap nodeAttributes, String attributeName) {
        List<String> list = new ArrayList<>();

        for (int i = 0; i < nodeAttributes.getLength(); i++) {

            // Check values
            final Node node = nodeAttributes.item(i);
            // Any attribute with an empty value, such as a="", aborts the whole listing. The
            // exception reaches the caller's RuntimeException catch, which returns the list as it
            // stood before this element was read, usually empty. A count of 0 therefore also
            // covers this case.
            if (StringUtils.isEmpty(node.getNodeValue()) || (node.getNodeValue() == null)) {
                throw new UnsupportedOperationException(MESSAGE_ERROR_LOADING_ELEMENT_FROM_MAP + node.getNodeName()
                        + "' contains an empty value");
            } else if (StringUtils.isEmpty(node.getNodeName()) || (node.getNodeName() == null)) {
                throw new UnsupportedOperationException(MESSAGE_ERROR_LOADING_ELEMENT_FROM_MAP + node.getNodeValue()
                        + "' contains an empty key");
            } else {
                // A null name switches from returning one value to returning all names.
                if (attributeName == null) {
                    list.add(node.getNodeName());
                } else {
                    if (attributeName.equals(node.getNodeName())) {
                        // Attribute values are returned exactly as the parser produced them, after
                        // entity and character references are expanded.
                        list.add(node.getNodeValue());
                    }
                }
            }
        }
        return list;
    }

    /**
     * Gets the number of attributes for the first matching element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String the main element tag
     * @return Integer with the number of attributes
     */
    public static int getFirstMatchingElementAttributesCount(String xmlFilePathName, String mainElementTagName) {
        return getMatchingElementAttributesCount(xmlFilePathName, mainElementTagName, 0);
    }

    /**
     * Gets all the attributes for the first matching element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String the main element tag
     * @return String List with the attribute names
     */
    public static List<String> getFirstMatchingElementAttributesList(String xmlFilePathName,
            String mainElementTagName) {
        return getMatchingElementAttributesList(xmlFilePathName, mainElementTagName, 0);
    }

    /**
     * Gets the first element child nodes count
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @return Integer with the number of child nodes
     */
    public static int getFirstMatchingElementChildNodesCount(String xmlFilePathName, String mainElementTagName) {
        return getMatchingElementChildNodesCount(xmlFilePathName, mainElementTagName, 0);
    }

    /**
     * Gets the first matching element child nodes
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @return String List with all the child nodes
     */
    public static List<String> getFirstMatchingElementChildNodesList(String xmlFilePathName,
            String mainElementTagName) {
        return getMatchingElementChildNodesList(xmlFilePathName, mainElementTagName, 0);
    }

    /**
     * Gets the number of attributes for the first matching sub element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String the main element tag
     * @param subElementTagName
     *            String the sub element tag
     * @return Integer with the number of attributes
     */
    public static int getFirstMatchingSubElementAttributesCount(String xmlFilePathName, String mainElementTagName,
            String subElementTagName) {
        return getMatchingSubElementAttributesCount(xmlFilePathName, mainElementTagName, 0, subElementTagName, 0);
    }

    /**
     * Gets all the attributes for the first matching sub element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String the main element tag
     * @param secondElementTagName
     *            String the secondary tag
     * @return String List with the xml attributes
     */
    public static List<String> getFirstMatchingSubElementAttributesList(String xmlFilePathName,
            String mainElementTagName, String secondElementTagName) {
        return getMatchingSubElementAttributesList(xmlFilePathName, mainElementTagName, 0, secondElementTagName, 0);
    }

    /**
     * Gets the primary and secondary element child nodes count
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @param secondElementTagName
     *            String with the sub element tag
     * @return Integer with the number of child nodes
     */
    public static int getFirstMatchingSubElementChildNodesCount(String xmlFilePathName, String mainElementTagName,
            String secondElementTagName) {
        return getMatchingSubElementChildNodesCount(xmlFilePathName, mainElementTagName, 0, secondElementTagName, 0);
    }

    /**
     * Gets the primary and secondary element child nodes
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @param subElementTagName
     *            String with the sub element tag
     * @return String List with the child nodes
     */
    public static List<String> getFirstMatchingSubElementChildNodesList(String xmlFilePathName,
            String mainElementTagName, String subElementTagName) {
        return getMatchingSubElementChildNodesList(xmlFilePathName, mainElementTagName, 0, subElementTagName, 0);
    }

    /**
     * Get the first matching element attributes value
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the tag
     * @param attributeName
     *            String of the attribute
     * @return String with the xml value
     */
    public static String getFirtsMatchingElementAttributeValue(String xmlFilePathName, String tagName,
            String attributeName) {
        return getMatchingElementAttributeValue(xmlFilePathName, tagName, 0, attributeName);
    }

    /**
     * Gets the first element text value
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the tag
     * @return String with the xml value
     */
    public static String getFirtsMatchingElementText(String xmlFilePathName, String tagName) {
        return getMatchingElementText(xmlFilePathName, tagName, 0);
    }

    /**
     * Get the first matching element attributes value
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the main tag
     * @param secondaryTagName
     *            String of the sub tag
     * @param attributeName
     *            String of the attribute name
     * @return String with the xml value
     */
    public static String getFirtsMatchingSubElementAttributeValue(String xmlFilePathName, String tagName,
            String secondaryTagName, String attributeName) {
        return getMatchingSubElementAttributeValue(xmlFilePathName, tagName, 0, secondaryTagName, 0, attributeName);
    }

    /**
     * Gets the first matching sub element text value
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the main tag
     * @param secondElementtagName
     *            String of the sub tage name
     * @return String with the xml value
     */
    public static String getFirtsMatchingSubElementText(String xmlFilePathName, String tagName,
            String secondElementtagName) {
        return getMatchingSubElementText(xmlFilePathName, tagName, 0, secondElementtagName, 0);
    }

    /**
     * Gets the number of attributes for the given matching element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String the main element tag
     * @return Integer with the number of attributes
     */
    public static int getMatchingElementAttributesCount(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementMatch) {
        // null and 0 count the attributes of the main element itself.
        return getSubElementAttributesCount(xmlFilePathName, mainElementTagName, indexForMainElementMatch, null, 0);
    }

    /**
     * Gets all the attributes for the given matching element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String the main element tag
     * @return String List with the attribute names
     */
    public static List<String> getMatchingElementAttributesList(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementMatch) {
        return getSubElementAttributesMainList(xmlFilePathName, mainElementTagName, indexForMainElementMatch, null, 0,
                null);
    }

    /**
     * Gets the attribute value for the given matching element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the tag name
     * @param indexForMainElementfMatch
     *            Integer with the main element tag index
     * @param attributeName
     *            String of the atribute name
     * @return String with the xml value
     */
    public static String getMatchingElementAttributeValue(String xmlFilePathName, String tagName,
            int indexForMainElementfMatch, String attributeName) {
        final List<String> list = getSubElementAttributesMainList(xmlFilePathName, tagName, indexForMainElementfMatch,
                null, 0, attributeName);
        // The list holds at most one value because attribute names are unique per element. An
        // absent attribute and a failed read both return null.
        if (list.size() == 1) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Gets element child nodes count
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @return Integer with the number of child nodes
     */
    public static int getMatchingElementChildNodesCount(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementfMatch) {
        // Counts the element children of the main element, excluding text nodes.
        return getSubElementsNodesCount(xmlFilePathName, mainElementTagName, indexForMainElementfMatch, null, 0);
    }

    /**
     * Gets the given matching element child nodes
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @return String List with all the child nodes
     */
    public static List<String> getMatchingElementChildNodesList(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementfMatch) {
        // Returns the names of the element children, not their text.
        return getSubElementsMainList(xmlFilePathName, mainElementTagName, indexForMainElementfMatch, null, 0,
                RETRIEVE_ELEMENTS_LIST);
    }

    /**
     * Gets the number of elements with same tag name
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the tag name
     * @return Integer with the number of same elements
     */
    public static int getMatchingElementCount(String xmlFilePathName, String mainElementTagName) {
        // The main index has no effect when no sub tag is given; all descendants with the tag are
        // counted.
        return getSubElementsOcurrencesMainList(xmlFilePathName, mainElementTagName, 0, null);
    }

    /**
     * Gets the given matching element text value
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the tag
     * @param elementIndex
     *            Integer with the element index to match
     * @return String with the xml value
     */
    public static String getMatchingElementText(String xmlFilePathName, String tagName, int elementIndex) {
        // Returns the first child's value only: "" on failure and null when the first child is an
        // element.
        return getSubElementsMainText(xmlFilePathName, tagName, elementIndex, null, 0);
    }

    /**
     * Gets the number of attributes for the given matching sub element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String the main element tag
     * @return Integer with the number of attributes
     */
    public static int getMatchingSubElementAttributesCount(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementMatch, String subElementTagName, int indexForSubElementMatch) {
        return getSubElementAttributesCount(xmlFilePathName, mainElementTagName, indexForMainElementMatch,
                subElementTagName, indexForSubElementMatch);
    }

    /**
     * Gets all the attributes for the given matching sub element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String the main element tag
     * @return String List with the attribute names
     */
    public static List<String> getMatchingSubElementAttributesList(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementMatch, String secondElementTagName, int indexForSecondElementMatch) {
        return getSubElementAttributesMainList(xmlFilePathName, mainElementTagName, indexForMainElementMatch,
                secondElementTagName, indexForSecondElementMatch, null);
    }

    /**
     * Gets the attribute value for the second matching element matchig the first one
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the tag name
     * @param indexForMainElementfMatch
     *            Integer with the main element tag index
     * @param secondTagName
     *            String with the secondary tag
     * @param indexForSecondElementfMatch
     *            Integer with the sub element tag index
     * @param attributeName
     *            String of the atribute name
     * @return String with the xml value
     */
    public static String getMatchingSubElementAttributeValue(String xmlFilePathName, String tagName,
            int indexForMainElementfMatch, String secondTagName, int indexForSecondElementfMatch,
            String attributeName) {
        final List<String> list = getSubElementAttributesMainList(xmlFilePathName, tagName, indexForMainElementfMatch,
                secondTagName, indexForSecondElementfMatch, attributeName);
        // Same rule as above: null for a missing attribute, a missing element or a failed read.
        if (list.size() == 1) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Gets the primary and secondary element child nodes count
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @param secondElementTagName
     *            String with the sub element tag
     * @return Integer with the number of child nodes
     */
    public static int getMatchingSubElementChildNodesCount(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementfMatch, String secondElementTagName, int indexForSecondElementfMatch) {
        return getSubElementsNodesCount(xmlFilePathName, mainElementTagName, indexForMainElementfMatch,
                secondElementTagName, indexForSecondElementfMatch);
    }

    /**
     * Gets the primary and secondary element child nodes
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @param subElementTagName
     *            String with the sub element tag
     * @return String List with the child nodes
     */
    public static List<String> getMatchingSubElementChildNodesList(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementfMatch, String subElementTagName, int indexForSubElementMatch) {
        return getSubElementsMainList(xmlFilePathName, mainElementTagName, indexForMainElementfMatch, subElementTagName,
                indexForSubElementMatch, RETRIEVE_ELEMENTS_LIST);
    }

    /**
     * Gets the amount of elements matching the given parameters
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the tag name
     * @return Integer with the number of same elements
     */
    public static int getMatchingSubElementCount(String xmlFilePathName, String mainElementTagName,
            int indexMainElement, String secondElementTagName) {
        // Counts sub elements at any depth under the chosen main element.
        return getSubElementsOcurrencesMainList(xmlFilePathName, mainElementTagName, indexMainElement,
                secondElementTagName);
    }

    /**
     * Gets the element text value
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the main tag
     * @param secondElementTagName
     *            String of the sub tage name
     * @return String with the xml value
     */
    public static String getMatchingSubElementText(String xmlFilePathName, String tagName, int elementIndex,
            String secondElementTagName, int secondElementIndex) {
        return getSubElementsMainText(xmlFilePathName, tagName, elementIndex, secondElementTagName, secondElementIndex);
    }

    /**
     * Only element children are considered; text, comment and whitespace nodes are skipped. When
     * false, this returns child element names in document order, with duplicates kept. When true,
     * it returns the text of children whose tag equals tagName. The callers pass the parent's own
     * tag, so only children sharing that tag are collected.
     */
    private static List<String> getNodeList(NodeList nodeElementList, String tagName,
            boolean retrieveSingleElementText) {
        List<String> list = new ArrayList<>();

        // Create elements list
        for (int i = 0; i < nodeElementList.getLength(); i++) {

            final Node node = nodeElementList.item(i);
            if ((node.getNodeType() == Node.ELEMENT_NODE)) {

                // Verify values
                if ((node.getTextContent() == null)) {
                    throw new UnsupportedOperationException(MESSAGE_ERROR_LOADING_ELEMENT_FROM_MAP + node.getNodeName()
                            + "' contains an empty Text");
                } else if (StringUtils.isEmpty(node.getNodeName()) || (node.getNodeName() == null)) {
                    throw new UnsupportedOperationException(MESSAGE_ERROR_LOADING_ELEMENT_FROM_MAP + node.getNodeValue()
                            + "' contains an empty key");
                } else {
                    if (retrieveSingleElementText) {
                        // tagName is compared with each child's full prefixed name.
                        if (tagName.equals(node.getNodeName())) {
                            list.add(node.getTextContent());
                        }
                    } else {
                        list.add(node.getNodeName());
                    }
                }
            }

        }

        return list;
    }

    private static int getSubElementAttributesCount(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementMatch, String subElementTagName, int indexForSubElementMatch) {
        final List<String> list = getSubElementAttributesMainList(xmlFilePathName, mainElementTagName,
                indexForMainElementMatch, subElementTagName, indexForSubElementMatch, null);
        // 0 is returned both for an element without attributes and for any failure, including an
        // empty attribute value.
        return list.size();
    }

    /**
     * Returns attribute names, the same as getMatchingSubElementAttributesList.
     */
    public static List<String> getSubElementAttributesList(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementMatch, String subElementTagName, int indexForSubElementMatch) {
        return getSubElementAttributesMainList(xmlFilePathName, mainElementTagName, indexForMainElementMatch,
                subElementTagName, indexForSubElementMatch, null);
    }

    /**
     * Gets all the attributes for the given tag name
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String the main element tag
     * @return String List with the xml attributes
     */
    private static List<String> getSubElementAttributesMainList(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementMatch, String subElementTagName, int indexForSubElementMatch,
            String attributeName) {

        List<String> list = new ArrayList<>();

        try {
            // Initialize variables
            final DocumentBuilderFactory docBuilderFactory = createDocumentBuilderFactory();
            final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            final Document doc = docBuilder.parse(new File(xmlFilePathName));

            // Normalize the XML file.
            doc.getDocumentElement().normalize();

            // Get the root node and his child elements by tag
            final String rootNodeName = doc.getDocumentElement().getNodeName();
            final NodeList mainNode = doc.getElementsByTagName(rootNodeName);

            // Retrieve all main node elements
            for (int i = 0; i < mainNode.getLength(); i++) {
                // Get the first node element
                Node currentNode = mainNode.item(i);

                // Verify node type
                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                    // Cast to an element
                    final Element nodeElement = (Element) currentNode;

                    // Get the first element by tag
                    final NodeList nodeElementList = nodeElement.getElementsByTagName(mainElementTagName);

                    // Cast to an element the first node element
                    final Element firstNodeElement = (Element) nodeElementList.item(indexForMainElementMatch);

                    // Retrieve sub element
                    if ((subElementTagName == null) && (indexForSubElementMatch == 0)) {
                        // The list is replaced for each root-named match, so with several matches
                        // the last one wins.
                        list = getAttributeList(firstNodeElement.getAttributes(), attributeName);

                    } else {
                        // Get the first sub element by tag
                        final NodeList subNodeElementList = firstNodeElement.getElementsByTagName(subElementTagName);

                        // Cast to an element the first sub node element
                        final Element subFirstNodeElement = (Element) subNodeElementList.item(indexForSubElementMatch);

                        // Retrieve the sub attributes
                        list = getAttributeList(subFirstNodeElement.getAttributes(), attributeName);

                    }
                }
            }

        } catch (SAXParseException err) {
            final Exception x = ((err.getException() == null) ? err : err.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (SAXException e) {
            final Exception x = ((e.getException() == null) ? e : e.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (RuntimeException | ParserConfigurationException | IOException e) {
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
        }

        // Empty on any failure, including a missing element or an out-of-range index.
        return list;
    }

    /**
     * Copies the first nodeReplicationFreq elements named blockNodeName, with all their children,
     * to the end of the first soapenv:Body and saves. A count of 0 or less copies nothing but
     * still rewrites the file with the new formatting. A missing block throws at cloneNode and
     * leaves the file untouched.
     */
    public static void addBlockElementNewNodeMain(String xmlFilePathName, String blockNodeName, int nodeReplicationFreq) {

        try {
            // Initialize variables
            final DocumentBuilderFactory docBuilderFactory = createDocumentBuilderFactory();
            final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            final Document doc = docBuilder.parse(new File(xmlFilePathName));

            // Normalize the XML file.
            doc.getDocumentElement().normalize();

            // Get the Node
            final NodeList blockNodes = doc.getElementsByTagName(blockNodeName);

            // The tag is matched by its literal prefixed name. Only an element written exactly as
            // soapenv:Body is found, and the same element under another prefix is not. With no
            // such element, targetNode is null and the first append throws, which is logged, and
            // the file is left unsaved.
            final NodeList bodyNodes = doc.getElementsByTagName("soapenv:Body");

            // Iterate over the requested number of nodes
            for (int i = 0; i < nodeReplicationFreq; i++) {

                // Get the node element
                final Node currentNode = blockNodes.item(i);

                // Clone the node with all its children
                final Node clonedNode = currentNode.cloneNode(true);

                // blockNodes is a live list, so each appended clone becomes a new match. With one
                // block inside the body and a count of 3, the list grows to 2, 3 and then 4
                // entries. Later iterations copy earlier clones, and the body gains 3 copies even
                // though only one block existed.
                final Node targetNode = bodyNodes.item(0);

                // Append the clone inside the body node
                targetNode.appendChild(clonedNode);

            }

            // Format everything
            formatAndSave(xmlFilePathName, doc);

        } catch (SAXParseException err) {
            final Exception x = ((err.getException() == null) ? err : err.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (SAXException e) {
            final Exception x = ((e.getException() == null) ? e : e.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (IOException | RuntimeException | ParserConfigurationException e) {
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
        }
    }

    /**
     * Gets the elements matching some parameters
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String the main element tag
     * @param retrieveSingleElementText
     *            Boolean to retrieve the element text or the elements
     * @return String List
     */
    private static List<String> getSubElementsMainList(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementfMatch, String subElementTagName, int indexForSubElementMatch,
            boolean retrieveSingleElementText) {

        List<String> list = new ArrayList<>();
        try {
            // Initialize variables
            final DocumentBuilderFactory docBuilderFactory = createDocumentBuilderFactory();
            final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            final Document doc = docBuilder.parse(new File(xmlFilePathName));

            // Normalize the XML file.
            doc.getDocumentElement().normalize();

            // Get the root node and his child elements by tag
            final String rootNodeName = doc.getDocumentElement().getNodeName();
            final NodeList mainNode = doc.getElementsByTagName(rootNodeName);

            // Retrieve all main node elements
            for (int i = 0; i < mainNode.getLength(); i++) {
                // Get the first node element
                final Node currentNode = mainNode.item(i);

                // Verify node type
                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                    // Cast to an element
                    final Element nodeElement = (Element) currentNode;

                    // Get the first element by tag
                    final NodeList nodeElementList = nodeElement.getElementsByTagName(mainElementTagName);

                    // Cast to an element the first node element
                    final Element firstNodeElement = (Element) nodeElementList.item(indexForMainElementfMatch);

                    // Retrieve sub element
                    if ((subElementTagName == null) && (indexForSubElementMatch == 0)) {
                        // Retrieve the child nodes
                        list = getNodeList(firstNodeElement.getChildNodes(), mainElementTagName,
                                retrieveSingleElementText);

                    } else {
                        // Get the first sub element by tag
                        final NodeList subNodeElementList = firstNodeElement.getElementsByTagName(subElementTagName);

                        // Cast to an element the first sub node element
                        final Element subFirstNodeElement = (Element) subNodeElementList.item(indexForSubElementMatch);

                        // Retrieve the sub child nodes
                        list = getNodeList(subFirstNodeElement.getChildNodes(), subElementTagName,
                                retrieveSingleElementText);

                    }
                }
            }

        } catch (SAXParseException err) {
            final Exception x = ((err.getException() == null) ? err : err.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (SAXException e) {
            final Exception x = ((e.getException() == null) ? e : e.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (RuntimeException | ParserConfigurationException | IOException e) {
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
        }

        // Empty on any failure, including a missing element or an out-of-range index.
        return list;
    }

    /**
     * Gets a single element text value
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String of the tag name
     * @param indexForMainElementfMatch
     *            Integer with the element index to match
     * @param subElementTagName
     *            String with the sub element tag
     * @return String with the xml value
     */
    private static String getSubElementsMainText(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementfMatch, String subElementTagName, int indexForSubElementMatch) {
        // "" is also what callers get when parsing fails or the element is missing.
        String xmlValue = "";
        try {
            // Initialize variables
            final DocumentBuilderFactory docBuilderFactory = createDocumentBuilderFactory();
            final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            final Document doc = docBuilder.parse(new File(xmlFilePathName));

            // Normalize the XML file.
            doc.getDocumentElement().normalize();

            // Get the root node and his child elements by tag
            final String rootNodeName = doc.getDocumentElement().getNodeName();
            final NodeList mainNode = doc.getElementsByTagName(rootNodeName);

            // Retrieve all main node elements
            for (int i = 0; i < mainNode.getLength(); i++) {

                // Get the first node element
                Node currentNode = mainNode.item(i);

                // Verify node type
                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                    // Print info
                    Logging.logReporter(Status.DEBUG, "Element Node -------------- " + i);

                    // Cast to an element
                    final Element nodeElement = (Element) currentNode;

                    // Get the first element by tag
                    final NodeList nodeElementList = nodeElement.getElementsByTagName(mainElementTagName);

                    // Cast to an element the first node element
                    final Element firstNodeElement = (Element) nodeElementList.item(indexForMainElementfMatch);

                    // Retrieve sub element
                    if ((subElementTagName == null) && (indexForSubElementMatch == 0)) {

                        NodeList firstNodeElementChildList = firstNodeElement.getChildNodes();
                        // After normalize() the first child holds the whole leading text run. An
                        // element whose first child is another element gives null here. An empty
                        // element has no child, so item(0) is null, the call throws, and the
                        // method returns "".
                        xmlValue = firstNodeElementChildList.item(0).getNodeValue();

                    } else {
                        // Get the first sub element by tag
                        final NodeList subNodeElementList = firstNodeElement.getElementsByTagName(subElementTagName);

                        // Cast to an element the first sub node element
                        final Element subFirstNodeElement = (Element) subNodeElementList.item(indexForSubElementMatch);

                        NodeList subfirstNodeElementChildList = subFirstNodeElement.getChildNodes();
                        // Same first-child rule as the element-only branch: null for a leading
                        // element, "" when the element is empty.
                        xmlValue = subfirstNodeElementChildList.item(0).getNodeValue();

                    }

                }
            }

        } catch (SAXParseException err) {
            final Exception x = ((err.getException() == null) ? err : err.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (SAXException e) {
            final Exception x = ((e.getException() == null) ? e : e.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (RuntimeException | ParserConfigurationException | IOException e) {
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
        }
        // Holds the text from the last root-named match that was read.
        return xmlValue;
    }

    /**
     * Gets the child nodes count
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String with the main element tag
     * @param subElementTagName
     *            String with the sub element tag
     * @return Integer with the number of child nodes
     */
    private static int getSubElementsNodesCount(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementfMatch, String subElementTagName, int indexForSubElementMatch) {

        // Retrieve all the elements list
        final List<String> list = getSubElementsMainList(xmlFilePathName, mainElementTagName,
                indexForMainElementfMatch, subElementTagName, indexForSubElementMatch, RETRIEVE_ELEMENTS_LIST);

        // Counts element children only; text and comment nodes are not included. Any failure also
        // gives 0.
        return list.size();
    }

    /**
     * Gets the amount of elements matching the given parameters
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String the main tag
     * @return Integer with the number of matching elements
     */
    private static int getSubElementsOcurrencesMainList(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementfMatch, String subElementTagName) {

        try {
            // Initialize variables
            final DocumentBuilderFactory docBuilderFactory = createDocumentBuilderFactory();
            final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            final Document doc = docBuilder.parse(new File(xmlFilePathName));

            // Normalize the XML file.
            doc.getDocumentElement().normalize();

            // Get the root node and his child elements by tag
            final String rootNodeName = doc.getDocumentElement().getNodeName();
            // Each method parses the file afresh. Consecutive calls therefore see each other's
            // saved edits but nothing held in memory between them.
            final NodeList mainNode = doc.getElementsByTagName(rootNodeName);

            // Retrieve all main node elements
            for (int i = 0; i < mainNode.getLength(); i++) {

                // Get the first node element
                final Node currentNode = mainNode.item(i);

                // Verify node type
                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {

                    // Cast to an element
                    final Element nodeElement = (Element) currentNode;

                    // Get the first element by tag
                    final NodeList nodeElementList = nodeElement.getElementsByTagName(mainElementTagName);

                    // Cast to an element the first node element
                    final Element firstNodeElement = (Element) nodeElementList.item(indexForMainElementfMatch);

                    // Retrieve sub element
                    if (subElementTagName == null) {
                        // Return the number of matching elements
                        return nodeElementList.getLength();
                    } else {

                        // Get the first sub element by tag
                        final NodeList subNodeElementList = firstNodeElement.getElementsByTagName(subElementTagName);
                        // Counts descendants of the chosen main element at any depth, not just its
                        // direct children. An out-of-range main index makes firstNodeElement null,
                        // and the method then returns 0 through the catch.
                        return subNodeElementList.getLength();

                    }
                }
            }

        } catch (SAXParseException err) {
            final Exception x = ((err.getException() == null) ? err : err.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (SAXException e) {
            final Exception x = ((e.getException() == null) ? e : e.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (RuntimeException | ParserConfigurationException | IOException e) {
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
        }

        return 0;
    }

    /**
     * The result is always null because xmlValue is never assigned. The document goes to the log
     * only.
     */
    public static String printData(String xmlFilePathName) {
        // Stays null for every path through the method.
        String xmlValue = null;
        try {
            // Initialize variables
            final DocumentBuilderFactory docBuilderFactory = createDocumentBuilderFactory();
            final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            final Document doc = docBuilder.parse(new File(xmlFilePathName));

            // Normalize the XML file.
            doc.getDocumentElement().normalize();

            // Get the root node and his child elements by tag
            final String rootNodeName = doc.getDocumentElement().getNodeName();
            // Like the other methods, this includes the root and any nested elements sharing its
            // name. Those nested elements are printed once more as separate entries.
            final NodeList mainNode = doc.getElementsByTagName(rootNodeName);

            // Print doc
            printNodeList(mainNode);

        } catch (SAXParseException err) {
            final Exception x = ((err.getException() == null) ? err : err.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (SAXException e) {
            final Exception x = ((e.getException() == null) ? e : e.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (RuntimeException | ParserConfigurationException | IOException e) {
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
        }
        return xmlValue;
    }

    /**
     * Print all the nodes in the xml
     *
     * @param nodeList
     *            of the xml file
     */
    private static void printNodeList(NodeList nodeList) {
        for (int count = 0; count < nodeList.getLength(); count++) {
            Node elemNode = nodeList.item(count);
            if (elemNode.getNodeType() == Node.ELEMENT_NODE) {

                // get node name and value
                Logging.logReporter(Status.DEBUG, "++++++++++Main Node");
                // Each element is logged between [OPEN] and [CLOSE] markers, with its children
                // logged in between.
                Logging.logReporter(Status.DEBUG, "\nNode Name =" + elemNode.getNodeName() + " [OPEN]");
                // getTextContent joins the text of all descendants, so nested text appears again
                // at every enclosing level.
                Logging.logReporter(Status.DEBUG, "Node Content =" + elemNode.getTextContent());

                if (elemNode.hasAttributes()) {
                    // get attributes names and values
                    NamedNodeMap nodeMap = elemNode.getAttributes();
                    // Attribute order here follows the DOM's named node map, not necessarily the
                    // order written in the file.
                    for (int i = 0; i < nodeMap.getLength(); i++) {
                        Node node = nodeMap.item(i);
                        Logging.logReporter(Status.DEBUG, "attr name : " + node.getNodeName());
                        Logging.logReporter(Status.DEBUG, "attr value : " + node.getNodeValue());
                    }

                }

                if (elemNode.hasChildNodes()) {
                    // recursively get all child nodes
                    Logging.logReporter(Status.DEBUG, "++++++++++ChildNode");
                    // Recursion depth equals the element nesting depth of the file.
                    printNodeList(elemNode.getChildNodes());
                }

                Logging.logReporter(Status.DEBUG, "Node Name =" + elemNode.getNodeName() + " [CLOSE]");

            }
        }
    }

    /**
     * Updates the attribute value for the first element matcing the parameters
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the main tag name
     * @param attributeName
     *            String of the atttribute name
     * @param replacementText
     *            String of the replacement text
     */
    public static void updateFirtsMatchingElementAttributeValue(String xmlFilePathName, String tagName,
            String attributeName, String replacementText) {
        // An attribute that is not already present causes the call to be logged and the file left
        // unchanged.
        updateMatchingElementAttributeValue(xmlFilePathName, tagName, 0, attributeName, replacementText);
    }

    /**
     * Updates the text value for the first element matching the parameters
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the tag name
     * @param replacementText
     *            String of the replacement text
     */
    public static void updateFirtsMatchingElementText(String xmlFilePathName, String tagName, String replacementText) {
        // Only a leading text child can be replaced; an empty element causes the call to be logged
        // and leaves the file unsaved.
        updateMatchingElementText(xmlFilePathName, tagName, 0, replacementText);
    }

    /**
     * Updates the attribute value for the first sub element matcing the parameters
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the tag name
     * @param secondTagName
     *            String of the sub tag name
     * @param attributeName
     *            String of the atttribute name
     * @param replacementText
     *            String of the replacement text
     */
    public static void updateFirtsMatchingSubElementAttributeValue(String xmlFilePathName, String tagName,
            String secondTagName, String attributeName, String replacementText) {
        updateMatchingSubElementAttributeValue(xmlFilePathName, tagName, 0, secondTagName, 0, attributeName,
                replacementText);
    }

    /**
     * Updates the text value for the first sub element matching the parameters
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the tag name
     * @param secondtagName
     *            String of the sub tag name
     * @param replacementText
     *            String of the replacement text
     */
    public static void updateFirtsMatchingSubElementText(String xmlFilePathName, String tagName,
            String secondtagName, String replacementText) {
        updateMatchingSubElementText(xmlFilePathName, tagName, 0, secondtagName, 0, replacementText);
    }

    /**
     * Updates the attribute value for the given matching element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the tag name
     * @param mainElementIndex
     *            Integer with the index to match
     * @param attributeName
     *            String of the atttribute name
     * @param replacementText
     *            String of the replacement text
     */
    public static void updateMatchingElementAttributeValue(String xmlFilePathName, String tagName,
            int mainElementIndex, String attributeName, String replacementText) {
        // null and 0 update the attribute on the main element itself.
        updateSubElementAttributesMain(xmlFilePathName, tagName, mainElementIndex, null, 0, attributeName,
                replacementText);
    }

    /**
     * Updates the text value for the given matching element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the tag name
     * @param mainElementIndex
     *            Integer with the index to match
     * @param replacementText
     *            String of the replacement text
     */
    public static void updateMatchingElementText(String xmlFilePathName, String tagName, int mainElementIndex,
            String replacementText) {
        // null and 0 select the main element's own first child for replacement.
        updateSubElementTextMain(xmlFilePathName, tagName, mainElementIndex, null, 0, replacementText);
    }

    /**
     * Updates the attribute value for the given matching element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the tag name
     * @param mainElementIndex
     *            Integer with the index to match
     * @param secondTagName
     *            String of the sub tag name
     * @param secondElementIndex
     *            Integer with the index to match in the sub elements
     * @param attributeName
     *            String of the atttribute name
     * @param replacementText
     *            String of the replacement text
     */
    public static void updateMatchingSubElementAttributeValue(String xmlFilePathName, String tagName,
            int mainElementIndex, String secondTagName, int secondElementIndex, String attributeName,
            String replacementText) {
        updateSubElementAttributesMain(xmlFilePathName, tagName, mainElementIndex, secondTagName, secondElementIndex,
                attributeName, replacementText);
    }

    /**
     * Updates the text value for the given matching element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param tagName
     *            String of the tag name
     * @param mainElementIndex
     *            Integer with the index to match
     * @param secondtagName
     *            String of the sub tag name
     * @param indexSecond
     *            Integer with the index to match in the sub elements
     * @param replacementText
     *            String of the replacement text
     */
    public static void updateMatchingSubElementText(String xmlFilePathName, String tagName, int mainElementIndex,
            String secondtagName, int indexSecond, String replacementText) {
        updateSubElementTextMain(xmlFilePathName, tagName, mainElementIndex, secondtagName, indexSecond,
                replacementText);
    }

    /**
     * Updates the attribute value for the corresponding sub element
     *
     * @param xmlFilePathName
     *            String of the xml file
     * @param mainElementTagName
     *            String the main element tag
     * @param indexForMainElementMatch
     *            Integer with the main element tag index
     * @param subElementTagName
     *            String the sub element tag
     * @param indexForSubElementMatch
     *            Integer with the sub element tag index
     * @param attributeName
     *            String with the attribute name
     * @param replacementText
     *            String with the replacement text
     */
    private static void updateSubElementAttributesMain(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementMatch, String subElementTagName, int indexForSubElementMatch, String attributeName,
            String replacementText) {

        try {
            // Initialize variables
            final DocumentBuilderFactory docBuilderFactory = createDocumentBuilderFactory();
            final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            final Document doc = docBuilder.parse(new File(xmlFilePathName));

            // Normalize the XML file.
            doc.getDocumentElement().normalize();

            // Get the root node and his child elements by tag
            final String rootNodeName = doc.getDocumentElement().getNodeName();
            // Several root-named matches each receive the same change before the single save
            // below.
            final NodeList mainNode = doc.getElementsByTagName(rootNodeName);

            // Retrieve all main node elements
            for (int i = 0; i < mainNode.getLength(); i++) {
                // Get the first node element
                Node currentNode = mainNode.item(i);

                // Verify node type
                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                    // Cast to an element
                    final Element nodeElement = (Element) currentNode;

                    // Get the first element by tag
                    final NodeList nodeElementList = nodeElement.getElementsByTagName(mainElementTagName);

                    // Cast to an element the first node element
                    final Element firstNodeElement = (Element) nodeElementList.item(indexForMainElementMatch);

                    // Retrieve sub element

                    if ((subElementTagName == null) && (indexForSubElementMatch == 0)) {
                        // getNamedItem returns null when the element lacks the attribute. The call
                        // then throws and the file is not saved, so only existing attributes can
                        // be changed, never added. Setting the text content of an attribute
                        // replaces its whole value.
                        firstNodeElement.getAttributes().getNamedItem(attributeName).setTextContent(replacementText);
                    } else {
                        // Get the first sub element by tag
                        final NodeList subNodeElementList = firstNodeElement.getElementsByTagName(subElementTagName);

                        // Cast to an element the first sub node element
                        final Element subFirstNodeElement = (Element) subNodeElementList.item(indexForSubElementMatch);

                        // Same rule as the element-only branch: a missing attribute throws and
                        // nothing is saved.
                        subFirstNodeElement.getAttributes().getNamedItem(attributeName).setTextContent(replacementText);

                    }
                }
            }

            // Save info
            formatAndSave(xmlFilePathName, doc);

        } catch (SAXParseException err) {
            final Exception x = ((err.getException() == null) ? err : err.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (SAXException e) {
            final Exception x = ((e.getException() == null) ? e : e.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (RuntimeException | ParserConfigurationException | IOException e) {
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
        }
    }

    /**
     * Replaces the value of the first child node of the matched element, or of the sub element
     * when one is named, then saves the file.
     */
    private static String updateSubElementTextMain(String xmlFilePathName, String mainElementTagName,
            int indexForMainElementfMatch, String subElementTagName, int indexForSubElementMatch,
            String replacementText) {

        // Never reassigned, so callers always get "".
        String xmlValue = "";
        try {
            // Initialize variables
            final DocumentBuilderFactory docBuilderFactory = createDocumentBuilderFactory();
            final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            final Document doc = docBuilder.parse(new File(xmlFilePathName));

            // Normalize the XML file.
            doc.getDocumentElement().normalize();

            // Get the root node and his child elements by tag
            final String rootNodeName = doc.getDocumentElement().getNodeName();
            // Several root-named matches each receive the same replacement before the single save
            // below.
            final NodeList mainNode = doc.getElementsByTagName(rootNodeName);

            // Retrieve all main node elements
            for (int i = 0; i < mainNode.getLength(); i++) {

                // Get the first node element
                Node currentNode = mainNode.item(i);

                // Verify node type
                if (currentNode.getNodeType() == Node.ELEMENT_NODE) {

                    // Cast to an element
                    final Element nodeElement = (Element) currentNode;

                    // Get the first element by tag
                    final NodeList nodeElementList = nodeElement.getElementsByTagName(mainElementTagName);

                    // Cast to an element the first node element
                    final Element firstNodeElement = (Element) nodeElementList.item(indexForMainElementfMatch);

                    // Retrieve sub element
                    if ((subElementTagName == null) && (indexForSubElementMatch == 0)) {

                        NodeList firstNodeElementChildList = firstNodeElement.getChildNodes();
                        // Setting the value of an element node has no effect in DOM. If the first
                        // child is an element, the file is saved unchanged. An empty element such
                        // as <a/> has no child to update, so the call throws and nothing is saved.
                        // Text cannot be added to an empty element through this method.
                        firstNodeElementChildList.item(0).setNodeValue(replacementText);

                    } else {
                        // Get the first sub element by tag
                        final NodeList subNodeElementList = firstNodeElement.getElementsByTagName(subElementTagName);

                        // Cast to an element the first sub node element
                        final Element subFirstNodeElement = (Element) subNodeElementList.item(indexForSubElementMatch);

                        NodeList subfirstNodeElementChildList = subFirstNodeElement.getChildNodes();
                        // Same rule as the element-only branch: only a leading text child is
                        // changed.
                        subfirstNodeElementChildList.item(0).setNodeValue(replacementText);

                    }

                }
            }

            // Save info
            formatAndSave(xmlFilePathName, doc);

        } catch (SAXParseException err) {
            final Exception x = ((err.getException() == null) ? err : err.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (SAXException e) {
            final Exception x = ((e.getException() == null) ? e : e.getException());
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + x);
        } catch (RuntimeException | ParserConfigurationException | IOException e) {
            Logging.logReporter(Status.DEBUG, MESSAGE_EXCEPTION + e);
        }
        return xmlValue;
    }

}
