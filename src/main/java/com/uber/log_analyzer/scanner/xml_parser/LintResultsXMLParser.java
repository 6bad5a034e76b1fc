package com.uber.log_analyzer.scanner.xml_parser;

import java.io.File;
import java.util.Locale;

import javax.annotation.Nullable;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads Android lint's lint-results.xml. Whitespace text nodes are kept, as they stand in the
 * file.
 */
public class LintResultsXMLParser {

    private static final String ELEMENTS_BY_ATTRIBUTE = "//*[@%s='%s']";

    /**
     * @return the elements whose attribute has the given value, or null when the file can't be
     * read or parsed.
     */
    @Nullable
    public NodeList getNodesByAttribute(String xmlPath, String attribute, String value) {
        try {
            Document document = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder()
                    .parse(new File(xmlPath));
            return (NodeList) XPathFactory.newInstance().newXPath().evaluate(
                    String.format(Locale.ENGLISH, ELEMENTS_BY_ATTRIBUTE, attribute, value),
                    document,
                    XPathConstants.NODESET);
        } catch (Exception unreadable) {
            return null;
        }
    }

    public String getStringAttributeValue(Element element, String attribute) {
        return element.getAttribute(attribute);
    }
}
