/*
 * Sends messages through a java.util.logging Logger to a PhabricatorHandler built with the
 * program's lint formatter. It then reads back the JSON lint lines and the Markdown comment
 * written in the temporary folder. Each log() call makes and closes a new handler, standing for
 * one run. Both files persist across calls within a test, which is how the results of two runs are
 * seen together.
 */
package com.uber.log_analyzer.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.uber.log_analyzer.common.DependencyProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PhabricatorHandlerTest {

  /**
   * Messages put paths under this directory so the formatter reports them relative to it; a path
   * elsewhere, such as /elsewhere/C.java, stays absolute.
   */
  private static final String ROOT = Paths.get("").toAbsolutePath().toString();

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private Path lintFile;
  private Path commentFile;

  @Before
  public void setUp() {
    lintFile = folder.getRoot().toPath().resolve(".phabricator-lint");
    commentFile = folder.getRoot().toPath().resolve(".phabricator-comment");
  }

  /**
   * Logs the records through a handler built as the program builds it, then closes it as the JVM
   * does at exit.
   */
  private void log(boolean detailed, Level level, String... messages) throws IOException {
    // detailed picks the formatter form that starts each description with the file and line, as
    // the detailed test shows.
    PhabricatorHandler handler = new PhabricatorHandler(
        DependencyProvider.INSTANCE.getPhabricatorLintFormatter(commentFile, detailed),
        true,
        lintFile.toString());
    // A fresh logger with no parent handlers and level ALL, so every record reaches only this
    // handler and any level filtering seen is the handler's own.
    Logger logger = Logger.getAnonymousLogger();
    logger.setUseParentHandlers(false);
    logger.setLevel(Level.ALL);
    logger.addHandler(handler);
    for (String message : messages) {
      logger.log(level, message);
    }
    handler.close();
  }

  private List<String> lintLines() throws IOException {
    return Files.readAllLines(lintFile, StandardCharsets.UTF_8);
  }

  private String comment() throws IOException {
    return Files.exists(commentFile)
        ? new String(Files.readAllBytes(commentFile), StandardCharsets.UTF_8) : "";
  }

  @Test
  public void compilationErrorsOfJavaAndKotlinGiveLintLines() throws IOException {
    // Java gives only a line, so char is 0; Kotlin's line:column gives 3 and 7.
    log(false, Level.SEVERE, ROOT + "/app/src/Foo.java:12: error: cannot find symbol");
    log(false, Level.SEVERE, ROOT + "/app/src/Bar.kt:3:7: error: unresolved reference");

    assertEquals(Arrays.asList(
        "{\"name\":\"Compilation Error\",\"code\":\"COMPILATION\",\"severity\":\"error\","
            + "\"path\":\"app/src/Foo.java\",\"line\":12,\"char\":0,"
            + "\"description\":\"error: cannot find symbol\"}",
        "{\"name\":\"Compilation Error\",\"code\":\"COMPILATION\",\"severity\":\"error\","
            + "\"path\":\"app/src/Bar.kt\",\"line\":3,\"char\":7,"
            + "\"description\":\"error: unresolved reference\"}"),
        lintLines());
    // Two runs with compilation errors still name COMPILATION only once in the comment.
    assertEquals("Build failed due to `COMPILATION` errors.\n", comment());
  }

  @Test
  public void manifestErrorGivesLintLineWithEscapedDescription() throws IOException {
    // A WARNING record is analysed too. Line and column come from 5:9, the -40 after them is
    // dropped, and severity is error whatever the record level.
    log(false, Level.WARNING,
        ROOT + "/app/AndroidManifest.xml:5:9-40 Error:\n\tAttribute label=\"x\" is also present");

    // The newline, tab and quotes in the message appear escaped as \n, \t and \", so the entry
    // stays on one JSON line.
    assertEquals(Arrays.asList(
        "{\"name\":\"Manifest Error\",\"code\":\"MANIFEST\",\"severity\":\"error\","
            + "\"path\":\"app/AndroidManifest.xml\",\"line\":5,\"char\":9,"
            + "\"description\":\"Error:\\n\\tAttribute label=\\\"x\\\" is also present\"}"),
        lintLines());
  }

  @Test
  public void lintErrorsOfTheNamedReportGiveLintLines() throws IOException {
    Path report = folder.getRoot().toPath().resolve("lint-results.xml");
    Files.write(report, Arrays.asList(
        "<issues format=\"5\">",
        "    <issue id=\"NewApi\" severity=\"Error\" explanation=\"Call requires &quot;API 21&quot;\">",
        "        <location file=\"" + ROOT + "/app/A.java\" line=\"10\" column=\"5\"/>",
        "    </issue>",
        "    <issue id=\"Typos\" severity=\"Warning\" explanation=\"Typo\">",
        "        <location file=\"" + ROOT + "/app/B.java\" line=\"2\" column=\"1\"/>",
        "    </issue>",
        "    <issue id=\"Wakelock\" severity=\"Error\">",
        "        <location file=\"/elsewhere/C.java\" line=\"7\" column=\"x\"/>",
        "    </issue>",
        "</issues>"), StandardCharsets.UTF_8);
    // Names a report that doesn't exist; it adds no line, as the size check shows.
    String missingReportMessage = "Lint failed, see " + folder.getRoot() + "/gone/lint-results.xml";
    String message = "Lint found errors, see " + report;

    log(false, Level.SEVERE, missingReportMessage, message);

    List<String> lines = lintLines();
    // Two lines from three issues: the Warning issue, Typos, is left out.
    assertEquals(2, lines.size());
    assertTrue(lines.contains("{\"name\":\"Lint Error\",\"code\":\"LINT\",\"severity\":\"error\","
        + "\"path\":\"app/A.java\",\"line\":10,\"char\":5,"
        + "\"description\":\"Call requires \\\"API 21\\\"\"}"));
    // Column x is not a number and gives 0; with no explanation attribute, the whole log message
    // becomes the description.
    assertTrue(lines.contains("{\"name\":\"Lint Error\",\"code\":\"LINT\",\"severity\":\"error\","
        + "\"path\":\"/elsewhere/C.java\",\"line\":7,\"char\":0,"
        + "\"description\":\"" + message + "\"}"));
  }

  @Test
  public void failedRulesOfTwoRunsMergeIntoOneReproduceCommand() throws IOException {
    // The #compile suffix is dropped, leaving the rule //app:lib.
    log(false, Level.SEVERE, "stderr: error building target //app:lib#compile");
    assertEquals("In order to reproduce it locally run `./buckw build //app:lib`", comment().trim());

    log(false, Level.SEVERE, "FAILED: error in rule //lib/core:core");
    // The second run's rule joins the first in a single command and comes before it.
    assertEquals("In order to reproduce it locally run `./buckw build //lib/core:core //app:lib`",
        comment().trim());
  }

  @Test
  public void daggerFailureIsReportedWithTheMessageAsContext() throws IOException {
    String message = "compiler crashed: Symbol$CompletionFailure: class javax.inject.Provider";

    log(false, Level.SEVERE, message);

    // No rule failed, so the comment holds only the cause and the message as context, with no
    // reproduce command.
    assertEquals("Build failed due to `Dagger Annotation Processor Error Scanner` errors. "
        + "Please, check the context below:\n```" + message + "```\n\n", comment());
  }

  @Test
  public void genericFailureIsReportedWithTheThreeRecordsBeforeIt() throws IOException {
    // The context keeps only the three records before the failure, two to four, each ending in a
    // newline; the cause is the text in angle brackets.
    log(false, Level.WARNING, "one", "two", "three", "four", "Command failed.\n  When running <aapt>.");

    assertEquals("Build failed due to `aapt` errors. Please, check the context below:\n"
        + "```two\nthree\nfour\n```\n\n", comment());
  }

  @Test
  public void everySevereOrWarningRecordOfOneProcessIsAnalysed() throws IOException {
    // One handler sees all three records: both compilation errors yield lint lines, and the aapt
    // failure still reaches the comment.
    log(true, Level.SEVERE,
        ROOT + "/a/A.java:3: error: x",
        ROOT + "/b/B.java:4: error: y",
        "Command failed.\n    When running <aapt>.");

    assertEquals(Arrays.asList(
        "{\"name\":\"Compilation Error\",\"code\":\"COMPILATION\",\"severity\":\"error\","
            + "\"path\":\"a/A.java\",\"line\":3,\"char\":0,\"description\":\"In a/A.java line 3\\nerror: x\"}",
        "{\"name\":\"Compilation Error\",\"code\":\"COMPILATION\",\"severity\":\"error\","
            + "\"path\":\"b/B.java\",\"line\":4,\"char\":0,\"description\":\"In b/B.java line 4\\nerror: y\"}"),
        lintLines());
    assertTrue(comment().contains("Build failed due to `aapt` errors."));
  }

  @Test
  public void recordsBelowWarningAreNotAnalysed() throws IOException {
    log(false, Level.INFO, ROOT + "/a/A.java:3: error: x", "When running <aapt>.");

    // readAllLines throws on a missing file, so the test expects the lint file to exist, with no
    // lines.
    assertEquals(0, lintLines().size());
    assertEquals("", comment());
  }
}
