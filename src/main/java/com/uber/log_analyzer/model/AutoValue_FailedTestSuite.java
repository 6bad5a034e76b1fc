/*
 * Immutable value class for FailedTestSuite: a target, a class name and a list of failed test
 * cases, all required and non-null. Equality and hash cover all three, including the list
 * contents. The nested builder checks for null in each setter and lists every unset field in
 * build(). The constructor is private, so the builder is the only way to create an instance.
 */
package com.uber.log_analyzer.model;

import java.util.List;

final class AutoValue_FailedTestSuite extends FailedTestSuite {

  private final String target;
  private final String classname;
  private final List<FailedTestCase> failedTestCases;

  private AutoValue_FailedTestSuite(
      String target,
      String classname,
      List<FailedTestCase> failedTestCases) {
    this.target = target;
    this.classname = classname;
    // The list reference is stored as given. Later changes to the caller's list show up in
    // failedTestCases() and affect equals and hashCode.
    this.failedTestCases = failedTestCases;
  }

  @Override
  public String target() {
    return target;
  }

  @Override
  public String classname() {
    return classname;
  }

  @Override
  public List<FailedTestCase> failedTestCases() {
    return failedTestCases;
  }

  @Override
  public String toString() {
    return "FailedTestSuite{"
        + "target=" + target + ", "
        + "classname=" + classname + ", "
        + "failedTestCases=" + failedTestCases
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FailedTestSuite) {
      FailedTestSuite that = (FailedTestSuite) o;
      // List.equals compares elements in order, so two suites with the same cases in a different
      // order are not equal.
      return this.target.equals(that.target())
          && this.classname.equals(that.classname())
          && this.failedTestCases.equals(that.failedTestCases());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The three fields are mixed in declaration order with the multiply-then-XOR step. An empty
    // list still contributes its hash of 1.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= target.hashCode();
    h$ *= 1000003;
    h$ ^= classname.hashCode();
    h$ *= 1000003;
    h$ ^= failedTestCases.hashCode();
    return h$;
  }

  static final class Builder extends FailedTestSuite.Builder {
    private String target;
    private String classname;
    private List<FailedTestCase> failedTestCases;
    Builder() {
    }
    @Override
    public FailedTestSuite.Builder setTarget(String target) {
      if (target == null) {
        throw new NullPointerException("Null target");
      }
      this.target = target;
      return this;
    }
    @Override
    public FailedTestSuite.Builder setClassname(String classname) {
      if (classname == null) {
        throw new NullPointerException("Null classname");
      }
      this.classname = classname;
      return this;
    }
    @Override
    public FailedTestSuite.Builder setFailedTestCases(List<FailedTestCase> failedTestCases) {
      if (failedTestCases == null) {
        throw new NullPointerException("Null failedTestCases");
      }
      this.failedTestCases = failedTestCases;
      return this;
    }
    @Override
    public FailedTestSuite build() {
      // Every unset field is collected before throwing. A builder with only a target set reports "
      // classname failedTestCases".
      String missing = "";
      if (this.target == null) {
        missing += " target";
      }
      if (this.classname == null) {
        missing += " classname";
      }
      if (this.failedTestCases == null) {
        missing += " failedTestCases";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FailedTestSuite(
          this.target,
          this.classname,
          this.failedTestCases);
    }
  }

}
