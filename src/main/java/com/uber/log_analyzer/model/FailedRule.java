/*
 * Value type for one failed build rule that can render a line telling the user how to build that
 * rule locally.
 */
package com.uber.log_analyzer.model;

import com.google.auto.value.AutoValue;

import java.util.Locale;

@AutoValue
public abstract class FailedRule {
  /**
   * The template ends with the platform line separator, so joined results give one instruction per
   * line.
   */
  private static final String FAILED_RULE_TEMPLATE =
      "In order to reproduce it locally run `./buckw build %s`" + System.lineSeparator();
  public abstract String rule();

  public static Builder builder() {
    return new AutoValue_FailedRule.Builder();
  }

  public String format() {
    // An empty rule gives an empty string, so the caller can append the result without adding a
    // blank instruction.
    if (rule() == null || rule().isEmpty()) {
      return "";
    }
    return String.format(Locale.ENGLISH, FAILED_RULE_TEMPLATE, rule());
  }

  /**
   * The static form takes a string of already joined rules and puts the whole string into a single
   * command. An empty input is returned unchanged.
   */
  public static String format(String rules) {
    if (rules.isEmpty()) {
      return rules;
    }
    return String.format(Locale.ENGLISH, FAILED_RULE_TEMPLATE, rules);
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setRule(String rule);

    public abstract FailedRule build();
  }
}
