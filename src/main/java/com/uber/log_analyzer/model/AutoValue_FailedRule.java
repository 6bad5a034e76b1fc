/*
 * Immutable value class for FailedRule holding one non-null rule string. Its nested builder
 * rejects null in the setter and reports an unset rule at build time.
 */
package com.uber.log_analyzer.model;

final class AutoValue_FailedRule extends FailedRule {

  private final String rule;

  private AutoValue_FailedRule(
      String rule) {
    this.rule = rule;
  }

  @Override
  public String rule() {
    return rule;
  }

  @Override
  public String toString() {
    return "FailedRule{"
        + "rule=" + rule
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FailedRule) {
      FailedRule that = (FailedRule) o;
      // It compares against any FailedRule through rule(), not only this class, and rule is never
      // null here, so the call cannot throw.
      return this.rule.equals(that.rule());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For rule "a", the result is 1 × 1000003 XOR "a".hashCode(), which is 1000003 ^ 97.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= rule.hashCode();
    return h$;
  }

  static final class Builder extends FailedRule.Builder {
    private String rule;
    Builder() {
    }
    @Override
    public FailedRule.Builder setRule(String rule) {
      if (rule == null) {
        throw new NullPointerException("Null rule");
      }
      this.rule = rule;
      return this;
    }
    @Override
    public FailedRule build() {
      // Missing names are joined with leading spaces, so calling build() without a rule throws
      // "Missing required properties: rule".
      String missing = "";
      if (this.rule == null) {
        missing += " rule";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FailedRule(
          this.rule);
    }
  }

}
