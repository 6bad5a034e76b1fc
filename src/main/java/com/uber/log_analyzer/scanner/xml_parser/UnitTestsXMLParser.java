/*
 * Parses the XML file at the path given at construction and returns a FailedTestSuite for every
 * test element whose status is FAIL. Each suite carries that element's target and name plus its
 * own failing testresult children. The file is parsed afresh on each call to listFailedTestSuites,
 * and the path is the only state. Any exception while parsing or building gives an empty list,
 * never a partial one.
 */
package com.uber.log_analyzer.scanner.xml_parser;

import com.uber.log_analyzer.model.FailedTestCase;
import com.uber.log_analyzer.model.FailedTestSuite;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the results that `buck test --xml` writes: a test element for each test class, holding a
 * testresult element for each test method.
 */
public class UnitTestsXMLParser {

    /**
     * Compared case-sensitively with the status attribute, so "fail" or "Fail" does not count as a
     * failure.
     */
    private static final String FAILED = "FAIL";

    private final Path testResultsPath;

    public UnitTestsXMLParser(Path testResultsPath) {
        this.testResultsPath = testResultsPath;
    }

    /**
     * @return a suite for each failed test class, or an empty list when the file can't be read.
     */
    public List<FailedTestSuite> listFailedTestSuites() {
        List<FailedTestSuite> failedTestSuites = new ArrayList<>();
        try {
            NodeList tests = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder()
                    .parse(testResultsPath.toFile())
                    .getElementsByTagName("test");
            for (int i = 0; i < tests.getLength(); i++) {
                Element test = (Element) tests.item(i);
                // A missing status attribute reads as an empty string, so such a test is skipped.
                if (FAILED.equals(test.getAttribute("status"))) {
                    // A failing test with no failing testresult still gives a suite, with an empty
                    // case list.
                    failedTestSuites.add(FailedTestSuite.builder()
                            .setTarget(test.getAttribute("target"))
                            .setClassname(test.getAttribute("name"))
                            .setFailedTestCases(listFailedTestCases(test))
                            .build());
                }
            }
        } catch (Exception unreadable) {
            // Drops any suites gathered before the failure, so the caller gets all of them or
            // none.
            failedTestSuites.clear();
        }
        return failedTestSuites;
    }

    private List<FailedTestCase> listFailedTestCases(Element test) {
        List<FailedTestCase> failedTestCases = new ArrayList<>();
        // Searches all descendants of this test element, not only its direct children.
        NodeList results = test.getElementsByTagName("testresult");
        for (int i = 0; i < results.getLength(); i++) {
            Element result = (Element) results.item(i);
            if (FAILED.equals(result.getAttribute("status"))) {
                failedTestCases.add(FailedTestCase.builder()
                        .setMethod(result.getAttribute("name"))
                        .setElapsedTime(result.getAttribute("time"))
                        .build());
            }
        }
        return failedTestCases;
    }
}
