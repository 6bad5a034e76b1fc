/*
 * Reads failed unit test suites through the XML parser and posts one summary message. The message
 * holds the total failed case count and reproduce commands for up to three suites. main takes
 * result file paths from its arguments and, for each, gets a scanner from the dependency provider
 * and calls scan. scan returns without posting when the path does not exist or no suite failed. It
 * stands outside the Scanner chain.
 */
package com.uber.log_analyzer.scanner;

import com.uber.log_analyzer.common.DependencyProvider;
import com.uber.log_analyzer.common.Postman;
import com.uber.log_analyzer.model.FailedTestSuite;
import com.uber.log_analyzer.scanner.xml_parser.UnitTestsXMLParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

public class FailedUnitTestScanner {

    private static final int MAX_NUMBER_OF_TEST_SUITES = 3;

    private static final String ROOT_CAUSE_MESSAGE_TEMPLATE = System.lineSeparator() +
            "Unit test failures: %s. In order to reproduce locally, run:" +
            System.lineSeparator() + System.lineSeparator() + "%s" +
            System.lineSeparator() +
            "%s";

    private final Path unitTestsResultPath;

    private final Postman postman;

    private final UnitTestsXMLParser unitTestsXMLParser;

    public FailedUnitTestScanner(
            Path unitTestsResultPath,
            Postman postman,
            UnitTestsXMLParser unitTestsXMLParser) {

        this.postman = postman;
        this.unitTestsXMLParser = unitTestsXMLParser;
        this.unitTestsResultPath = unitTestsResultPath;
    }

    /**
     * synchronized, so concurrent calls on one instance run one after another.
     */
    synchronized void scan() {

        if (!Files.exists(unitTestsResultPath)) {
            return;
        }

        List<FailedTestSuite> failedTestSuites = unitTestsXMLParser.listFailedTestSuites();
        if (failedTestSuites.isEmpty()) {
            return;
        }

        postman.post(formatRootCauseErrorMessage(failedTestSuites));
    }

    private String formatRootCauseErrorMessage(List<FailedTestSuite> failedTestSuites) {

        StringBuilder builder = new StringBuilder();

        // Prints at most three commands, each followed by a blank line.
        for (int i = 0; i < Integer.min(MAX_NUMBER_OF_TEST_SUITES, failedTestSuites.size()); i++) {
            builder.append(failedTestSuites.get(i).getReproducibleCommand());
            builder.append(System.lineSeparator());
            builder.append(System.lineSeparator());
        }
        // With 5 failed suites, 3 commands print and the tail reads "And 2 more test suites...".
        // With 3 or fewer, this count is zero or negative and the tail is empty.
        int numberOfNotPrintedCmds = failedTestSuites.size() - MAX_NUMBER_OF_TEST_SUITES;
        String tail = numberOfNotPrintedCmds > 0 ? "And " + numberOfNotPrintedCmds + " more test suites..." : "";

        // Fills the template slots in order: total failed cases, the joined commands, then the
        // tail.
        return String.format(
                Locale.ENGLISH,
                ROOT_CAUSE_MESSAGE_TEMPLATE,
                getNumberOfFailedTestCases(failedTestSuites),
                builder.toString(),
                tail);
    }

    private String getNumberOfFailedTestCases(List<FailedTestSuite> failedTestSuites) {
        // Sums failed cases across all suites, not only the printed ones; suites with 2 and 3
        // failures give "5".
        return failedTestSuites.stream()
                .map((test) -> test.failedTestCases().size())
                .reduce(Integer::sum)
                .orElse(0)
                .toString();
    }


    public static void main(String[] args) {

        // With no arguments, nothing is scanned.
        if (args.length < 1) {
            return;
        }

        for (String path : args) {
            Path unitTestResultPath = Paths.get(path);
            if (!Files.isRegularFile(unitTestResultPath)) {
                // break, not continue: the first argument that is not a regular file ends
                // processing of every later argument.
                break;
            }

            DependencyProvider
                    .INSTANCE
                    .getFailedUnitTestScanner(unitTestResultPath)
                    .scan();
        }

    }
}
