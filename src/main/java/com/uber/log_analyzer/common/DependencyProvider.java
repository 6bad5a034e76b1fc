/*
 * Builds and hands out the log-analysis object graph from a single shared instance. It creates a
 * Postman bound to a comment file, a DefaultLogFormatter wrapped by three decorators, and a chain
 * of scanners headed by FailedRuleScanner, then wraps that chain in a PhabricatorLintFormatter.
 * The formatter for the default comment file is built once and cached, while the overload with a
 * path builds a new graph on each call. Environment variables choose whether buckd is used and
 * whether detailed log descriptions are produced.
 */
package com.uber.log_analyzer.common;

import com.uber.log_analyzer.handler.PhabricatorLintFormatter;
import com.uber.log_analyzer.scanner.AndroidManifestErrorScanner;
import com.uber.log_analyzer.scanner.CompilationErrorScanner;
import com.uber.log_analyzer.scanner.DaggerAnnotationProcessorErrorScanner;
import com.uber.log_analyzer.scanner.FailedRuleScanner;
import com.uber.log_analyzer.scanner.FailedUnitTestScanner;
import com.uber.log_analyzer.scanner.GenericErrorScanner;
import com.uber.log_analyzer.scanner.LintErrorScanner;
import com.uber.log_analyzer.scanner.formatter.AndroidManifestErrorLogDecorator;
import com.uber.log_analyzer.scanner.formatter.CompilationErrorLogDecorator;
import com.uber.log_analyzer.scanner.formatter.DefaultLogFormatter;
import com.uber.log_analyzer.scanner.formatter.LintLogDecorator;
import com.uber.log_analyzer.scanner.xml_parser.LintResultsXMLParser;
import com.uber.log_analyzer.scanner.xml_parser.UnitTestsXMLParser;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.Nullable;

public final class DependencyProvider {
  public static final DependencyProvider INSTANCE = new DependencyProvider();

  /**
   * A relative path, so it resolves against the process working directory.
   */
  private static final Path OUTPUT_COMMENT_FILE = Paths.get(".phabricator-comment");
  private static final String NO_BUCKD = "NO_BUCKD";
  private static final String PROVIDE_DETAILED_DESCRIPTION_FOR_LOG = "PROVIDE_DETAILED_DESCRIPTION_FOR_LOG";

  /**
   * Null until the first call to the no-argument getPhabricatorLintFormatter.
   */
  @Nullable
  private PhabricatorLintFormatter phabricatorLintFormatter;

  private DependencyProvider() {}

  /**
   * All three decorators wrap the same DefaultLogFormatter instance, and one Postman is created
   * per call and shared by the whole chain.
   */
  private FailedRuleScanner assembleDependencies(Path commentFile) {
    Postman postman = new Postman(commentFile);

    DefaultLogFormatter defaultLogFormatter = new DefaultLogFormatter();
    AndroidManifestErrorLogDecorator androidManifestErrorLogDecorator =
        new AndroidManifestErrorLogDecorator(defaultLogFormatter);
    CompilationErrorLogDecorator compilationErrorLogDecorator =
        new CompilationErrorLogDecorator(defaultLogFormatter);
    LintLogDecorator lintLogDecorator = new LintLogDecorator(defaultLogFormatter);
    LintResultsXMLParser lintResultsXMLParser = new LintResultsXMLParser();

    return getRootScanner(postman, androidManifestErrorLogDecorator,
            compilationErrorLogDecorator, lintLogDecorator, lintResultsXMLParser);
  }

  private FailedRuleScanner getRootScanner(Postman postman,
                                           AndroidManifestErrorLogDecorator androidManifestErrorLogDecorator,
                                           CompilationErrorLogDecorator compilationErrorLogDecorator,
                                           LintLogDecorator lintLogDecorator,
                                           LintResultsXMLParser lintResultsXMLParser) {
    FailedRuleScanner failedRuleScanner = new FailedRuleScanner(postman);
    CompilationErrorScanner compilationErrorScanner =
        new CompilationErrorScanner(compilationErrorLogDecorator);
    AndroidManifestErrorScanner androidManifestErrorScanner =
        new AndroidManifestErrorScanner(androidManifestErrorLogDecorator);
    LintErrorScanner lintErrorScanner = new LintErrorScanner(lintResultsXMLParser, lintLogDecorator);
    // FailedRuleScanner, this scanner and GenericErrorScanner all receive the same Postman, so
    // their reports go to the same comment file.
    DaggerAnnotationProcessorErrorScanner daggerAnnotationProcessorErrorScanner =
        new DaggerAnnotationProcessorErrorScanner(postman);
    GenericErrorScanner genericErrorScanner = new GenericErrorScanner(postman);

    // Links the scanners in the order failed rule, compilation, Android manifest, lint, Dagger,
    // generic; only the head is returned, so every other scanner is reached through these links.
    failedRuleScanner.setNext(compilationErrorScanner);
    compilationErrorScanner.setNext(androidManifestErrorScanner);
    androidManifestErrorScanner.setNext(lintErrorScanner);
    lintErrorScanner.setNext(daggerAnnotationProcessorErrorScanner);
    daggerAnnotationProcessorErrorScanner.setNext(genericErrorScanner);

    return failedRuleScanner;
  }

  /**
   * Controls buckd, defaults to true. It can be disabled by setting an environment variable to
   * true.
   *
   * @return true if the NO_BUCKD variable is not configured or is false.
   */
  public boolean readBuckdValue() {
    return !isEnvironmentVariableEnabled(NO_BUCKD);
  }

  private boolean isEnvironmentVariableEnabled(String variable) {
    // Only the exact lowercase value "true" counts; an unset variable gives null and "TRUE" or "1"
    // give false.
    return "true".equals(System.getenv(variable));
  }

  /**
   * Each call gets its own Postman on the default comment file, separate from the one inside the
   * cached formatter's chain.
   */
  public FailedUnitTestScanner getFailedUnitTestScanner(Path pathToTestResultsFile) {
    return new FailedUnitTestScanner(pathToTestResultsFile,
        new Postman(OUTPUT_COMMENT_FILE), new UnitTestsXMLParser(pathToTestResultsFile));
  }

  public PhabricatorLintFormatter getPhabricatorLintFormatter() {
    // The detail flag is read only on this first call; later changes to the environment variable
    // do not affect the cached formatter.
    if (phabricatorLintFormatter == null) {
      phabricatorLintFormatter = new PhabricatorLintFormatter(
          assembleDependencies(OUTPUT_COMMENT_FILE),
          isEnvironmentVariableEnabled(PROVIDE_DETAILED_DESCRIPTION_FOR_LOG));
    }
    return phabricatorLintFormatter;
  }

  /**
   * Not cached: every call assembles a new scanner chain and Postman for the given path.
   */
  public PhabricatorLintFormatter getPhabricatorLintFormatter(Path path, boolean formatWithDetails) {
    return new PhabricatorLintFormatter(assembleDependencies(path), formatWithDetails);
  }
}
