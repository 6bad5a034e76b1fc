/*
 * Builds a FailedTestSuite from a target, a class name and failed methods, each with elapsed time
 * "1", and checks the reproduce command it gives.
 */
package com.uber.log_analyzer.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class FailedTestSuiteTest {

  private static String command(String target, String classname, String... methods) {
    List<FailedTestCase> cases = new ArrayList<>();
    for (String method : methods) {
      cases.add(FailedTestCase.builder().setMethod(method).setElapsedTime("1").build());
    }
    return FailedTestSuite.builder()
        .setTarget(target)
        .setClassname(classname)
        .setFailedTestCases(cases)
        .build()
        .getReproducibleCommand();
  }

  @Test
  public void reproducibleCommandFiltersTheFailedClassAndMethods() {
    // A class name equal to the target gives no --filter.
    assertEquals("`./buckw test //app:test`", command("//app:test", "//app:test"));
    // The _2 suffix is dropped from the target.
    assertEquals("`./buckw test --filter 'com.A#a' //app:test`", command("//app:test_2", "com.A", "a"));
    assertEquals("`./buckw test --filter 'com.A#(a|b)' //app:test`",
        command("//app:test", "com.A", "a", "b"));
    // Six methods leave only 'com.A#', with no method list.
    assertEquals("`./buckw test --filter 'com.A#' //app:test`",
        command("//app:test", "com.A", Collections.nCopies(6, "m").toArray(new String[0])));
  }
}
