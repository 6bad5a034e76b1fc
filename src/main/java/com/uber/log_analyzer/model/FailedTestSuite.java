/*
 * Value type for a test target whose tests failed. It builds the command line that reruns those
 * tests.
 */
package com.uber.log_analyzer.model;

import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.Locale;

@AutoValue
public abstract class FailedTestSuite {
  private static final String COMMAND = "`./buckw test %s`";
  private static final String COMMAND_WITH_FILTER = "`./buckw test --filter '%s#%s' %s`";
  private static final int MAX_METHODS_TO_ADD_TO_COMMAND = 5;

  public abstract String target();
  public abstract String classname();
  public abstract List<FailedTestCase> failedTestCases();

  public String getReproducibleCommand() {
    // When the class name equals the target, the suite part is left empty.
    String testSuite = classname().equals(target()) ? "" : classname();
    // A single trailing digit after an underscore is removed. "//app:tests_2" becomes
    // "//app:tests", but "_12" stays because the pattern matches one digit only.
    String testTarget = target().replaceAll("_\\d$", "");
    // The unfiltered command is used only when there is no suite and no failed case. Otherwise,
    // classname "Foo", target "t_1" and methods a and b give `./buckw test --filter 'Foo#(a|b)'
    // t`.
    return testSuite.isEmpty() && failedTestCases().isEmpty()
        ? String.format(Locale.ENGLISH, COMMAND, testTarget)
        : String.format(
            Locale.ENGLISH,
            COMMAND_WITH_FILTER,
            testSuite,
            getFailedTests(),
            testTarget);
  }

  private String getFailedTests() {
    // With more than five failed methods the method part is empty, so the filter becomes 'Foo#'.
    if (failedTestCases().size() > MAX_METHODS_TO_ADD_TO_COMMAND) {
      return "";
    }

    if (failedTestCases().size() == 1) {
      return failedTestCases().get(0).method();
    }

    // With zero cases (reached when a suite name exists), reduce finds nothing and the result is
    // "()".
    return String.format(
        Locale.ENGLISH,
        "(%s)",
        failedTestCases()
            .stream()
            .map(FailedTestCase::method)
            .reduce((result, current) -> result + "|" + current)
            .orElse(""));
  }

  public static Builder builder() {
    return new AutoValue_FailedTestSuite.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setTarget(String target);
    public abstract Builder setClassname(String classname);
    public abstract Builder setFailedTestCases(List<FailedTestCase> failedTestCases);
    public abstract FailedTestSuite build();
  }
}
