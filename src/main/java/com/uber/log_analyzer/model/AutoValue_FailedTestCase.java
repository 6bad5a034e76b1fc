/*
 * Immutable value class for FailedTestCase with two non-null strings: elapsed time and method
 * name. Equality and hash use both fields. The nested builder rejects nulls as soon as they are
 * set. build() names every field that was never set, so construction only goes through the
 * builder.
 */
package com.uber.log_analyzer.model;

final class AutoValue_FailedTestCase extends FailedTestCase {

  private final String elapsedTime;
  private final String method;

  private AutoValue_FailedTestCase(
      String elapsedTime,
      String method) {
    this.elapsedTime = elapsedTime;
    this.method = method;
  }

  @Override
  public String elapsedTime() {
    return elapsedTime;
  }

  @Override
  public String method() {
    return method;
  }

  @Override
  public String toString() {
    return "FailedTestCase{"
        + "elapsedTime=" + elapsedTime + ", "
        + "method=" + method
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FailedTestCase) {
      FailedTestCase that = (FailedTestCase) o;
      // Both fields must match. Two runs of the same method with different elapsed times are
      // therefore distinct values.
      return this.elapsedTime.equals(that.elapsedTime())
          && this.method.equals(that.method());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash, so the order of
    // the fields changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= elapsedTime.hashCode();
    h$ *= 1000003;
    h$ ^= method.hashCode();
    return h$;
  }

  static final class Builder extends FailedTestCase.Builder {
    private String elapsedTime;
    private String method;
    Builder() {
    }
    @Override
    public FailedTestCase.Builder setElapsedTime(String elapsedTime) {
      // A null fails at once here, so build() only has to detect fields that were never set.
      if (elapsedTime == null) {
        throw new NullPointerException("Null elapsedTime");
      }
      this.elapsedTime = elapsedTime;
      return this;
    }
    @Override
    public FailedTestCase.Builder setMethod(String method) {
      if (method == null) {
        throw new NullPointerException("Null method");
      }
      this.method = method;
      return this;
    }
    @Override
    public FailedTestCase build() {
      // If neither field was set, the message reads "Missing required properties: elapsedTime
      // method", with fields in declaration order.
      String missing = "";
      if (this.elapsedTime == null) {
        missing += " elapsedTime";
      }
      if (this.method == null) {
        missing += " method";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FailedTestCase(
          this.elapsedTime,
          this.method);
    }
  }

}
