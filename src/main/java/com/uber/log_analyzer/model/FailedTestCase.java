/*
 * Value type for one failed test method and its elapsed time, both kept as strings and built
 * through the builder.
 */
package com.uber.log_analyzer.model;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class FailedTestCase {
  public abstract String elapsedTime();
  public abstract String method();

  public static Builder builder() {
    return new AutoValue_FailedTestCase.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setElapsedTime(String elapsedTime);
    public abstract Builder setMethod(String method);
    public abstract FailedTestCase build();
  }
}
