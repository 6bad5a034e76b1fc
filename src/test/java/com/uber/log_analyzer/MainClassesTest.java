/*
 * Launches a main class with this JVM's java binary and class path, and returns the content of the
 * output file it leaves in the temporary folder. One test shows HandlerProxy writing a lint line
 * only for a warning-level argument, even in mixed case. The other shows FailedUnitTestScanner
 * skipping an unparsable file and stopping at the first argument that names no file.
 */
package com.uber.log_analyzer;

import static org.junit.Assert.assertEquals;

import com.uber.log_analyzer.scanner.FailedUnitTestScanner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the two main classes as their users do: in a JVM of their own, in the folder of the
 * repository whose build is analysed.
 */
public class MainClassesTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The output name resolves against the folder; a run that writes nothing returns "", which the
   * first assertion relies on.
   */
  private String run(String output, Class<?> main, String... args) throws Exception {
    List<String> command = new ArrayList<>(Arrays.asList(
        Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), main.getName()));
    command.addAll(Arrays.asList(args));
    // waitFor blocks until the child exits, so the file is complete before it is read; the exit
    // code is not checked.
    new ProcessBuilder(command).directory(folder.getRoot()).inheritIO().start().waitFor();
    File file = new File(folder.getRoot(), output);
    return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
  }

  @Test
  public void onlySevereAndWarningMessagesAreAnalysed() throws Exception {
    // Placed under the working directory so that the reported path becomes relative:
    // "app/Foo.java".
    String message = folder.getRoot() + "/app/Foo.java:12: error: cannot find symbol";

    assertEquals("", run(".phabricator-lint", HandlerProxy.class, "info", message));
    // The message has no column, so char is 0.
    assertEquals("{\"name\":\"Compilation Error\",\"code\":\"COMPILATION\",\"severity\":\"error\","
            + "\"path\":\"app/Foo.java\",\"line\":12,\"char\":0,\"description\":\"error: cannot find symbol\"}\n",
        run(".phabricator-lint", HandlerProxy.class, "WaRnInG", message));
  }

  @Test
  public void failedUnitTestsAreReportedUntilAnArgumentIsNotAFile() throws Exception {
    Path results = folder.newFile("results.xml").toPath();
    Files.write(results, Arrays.asList(
        "<tests>",
        "  <test name=\"com.app.FooTest\" status=\"FAIL\" time=\"9\" target=\"//app:test\">",
        "    <testresult name=\"testA\" status=\"FAIL\" time=\"3\"><message/><stacktrace/></testresult>",
        "    <testresult name=\"testB\" status=\"PASS\" time=\"1\"><message/><stacktrace/></testresult>",
        "    <testresult name=\"testC\" status=\"FAIL\" time=\"2\"><message/><stacktrace/></testresult>",
        "  </test>",
        "  <test name=\"com.app.BarTest\" status=\"PASS\" time=\"1\" target=\"//app:test\"/>",
        "</tests>"), StandardCharsets.UTF_8);
    // Unparsable, so it contributes no suite, but it does not stop the arguments after it.
    Path broken = folder.newFile("broken.xml").toPath();
    Files.write(broken, Arrays.asList("<tests><test status=\"FAIL\""), StandardCharsets.UTF_8);
    Path afterMissing = folder.newFile("after.xml").toPath();
    Files.write(afterMissing, Arrays.asList(
        "<tests><test name=\"B\" status=\"FAIL\" target=\"//b:test\"/></tests>"), StandardCharsets.UTF_8);

    // The two failures are testA and testC; after.xml follows missing.xml, so its failed test B is
    // never reported.
    assertEquals("\nUnit test failures: 2. In order to reproduce locally, run:\n\n"
            + "`./buckw test --filter 'com.app.FooTest#(testA|testC)' //app:test`\n\n\n\n",
        run(".phabricator-comment", FailedUnitTestScanner.class,
            broken.toString(), results.toString(), "missing.xml", afterMissing.toString()));
  }
}
