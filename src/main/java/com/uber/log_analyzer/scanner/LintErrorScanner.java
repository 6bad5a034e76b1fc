/*
 * Publishes a lint error Log for each issue in a lint results XML file whose severity attribute
 * equals "Error". isLogOfInterest runs before search in the base lifecycle. It records the found
 * path containing lint-results.xml, and search then asks the parser for matching issue nodes in
 * that file. createLog reads path, line and column from the issue's location child and the message
 * from the issue itself, each formatted against the raw log. Issues without a location child are
 * skipped.
 */
package com.uber.log_analyzer.scanner;

import com.uber.log_analyzer.model.IssueNode;
import com.uber.log_analyzer.model.Log;
import com.uber.log_analyzer.scanner.formatter.LogFormatter;
import com.uber.log_analyzer.scanner.xml_parser.LintResultsXMLParser;

import java.util.Set;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class responsible to identify an {@link Log} representing a lint error.
 */
public class LintErrorScanner extends Scanner {

    private static final String LOG_CODE = "LINT";
    private static final String LOG_NAME = "Lint Error";
    private static final String LOG_SEVERITY = "error";
    private static final String LINT_RESULT_FILE = "lint-results.xml";
    private static final String ISSUE_OF_INTEREST = "Error";

    private LintResultsXMLParser parser;
    private LogFormatter formatter;
    /**
     * Starts empty and keeps the last captured path across calls, since it changes only when a
     * found path contains the file name.
     */
    private String lintResultAbsolutePath = "";

    public LintErrorScanner(LintResultsXMLParser parser, LogFormatter logFormatter) {
        this.parser = parser;
        this.formatter = logFormatter;
    }

    @Override
    String[] getIncludes() {
        return new String[]{LINT_RESULT_FILE};
    }

    @Override
    void search(String rawLog) {

        NodeList nodes = parser.getNodesByAttribute(
                lintResultAbsolutePath,
                IssueNode.SEVERITY.getValue(),
                ISSUE_OF_INTEREST);
        // A null result from the parser means nothing is published for this log.
        if (nodes == null) {
            return;
        }

        for (int i = 0; i < nodes.getLength(); i++) {

            Node node = nodes.item(i);
            // Null items are skipped rather than cast.
            if (node == null) {
                continue;
            }

            // An IllegalStateException while building one issue, such as a missing location, drops
            // only that issue; the loop continues with the next node.
            try {
                publish(createLog((Element) node, rawLog));
            } catch (IllegalStateException e) {
                // no-op
            }
        }
    }

    private Log createLog(Element node, String rawLog) {

        // Throws when the issue has no location child; search catches this.
        Element location = getLocationElement(node);

        String path = formatter.formatPath(
                parser.getStringAttributeValue(location, IssueNode.PATH.getValue()),
                rawLog);
        int line = formatter.formatLine(
                parser.getStringAttributeValue(location, IssueNode.LINE.getValue()),
                rawLog);
        int character = formatter.formatCharacter(
                parser.getStringAttributeValue(location, IssueNode.CHARACTER.getValue()),
                rawLog);
        // Unlike the location fields, the message is read from the issue element itself.
        String description = formatter.formatDescription(
                parser.getStringAttributeValue(node, IssueNode.DESCRIPTION.getValue()),
                rawLog,
                true);

        return Log.builder()
                .setName(LOG_NAME)
                .setCode(LOG_CODE)
                .setSeverity(LOG_SEVERITY)
                .setPath(path)
                .setLine(line)
                .setCharacter(character)
                .setDescription(description)
                .build();
    }

    private Element getLocationElement(Element element) {
        String locationAttributeNotFound = "Unable to fetch location attributes from";
        // The location is taken to be the first child's next sibling. An issue with fewer than two
        // child nodes throws here.
        if (element.getFirstChild() == null) {
            throw new IllegalStateException(locationAttributeNotFound);
        }

        if (element.getFirstChild().getNextSibling() == null) {
            throw new IllegalStateException(locationAttributeNotFound);
        }

        return (Element) element.getFirstChild().getNextSibling();
    }

    @Override
    boolean isLogOfInterest(
            Level level,
            Set<String> pathsFound,
            String rawLog) {
        // getIncludes holds only the lint file name, so a true result means some found path
        // contains it and the capture below succeeds.
        boolean result = super.isLogOfInterest(level, pathsFound, rawLog);
        if (result) {
            captureLintResultsAbsolutePath(pathsFound);
        }
        return result;
    }

    private void captureLintResultsAbsolutePath(Set<String> paths) {
        for (String path : paths) {
            // The first path in the set's iteration order that contains the file name wins.
            if (path.contains(LINT_RESULT_FILE)) {
                lintResultAbsolutePath = path;
                return;
            }
        }
    }
}
