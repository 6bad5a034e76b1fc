/*
 * Immutable pair of non-null strings, cause and context, which can only be made through the nested
 * Builder because the constructor is private. The Builder's setters reject null at once, and
 * build() checks that both were set before it creates the value. equals and hashCode both use the
 * two fields, so equal values hash alike and can serve as map keys or set members.
 */
package com.uber.log_analyzer.model;

final class AutoValue_GenericError extends GenericError {

  private final String cause;
  private final String context;

  private AutoValue_GenericError(
      String cause,
      String context) {
    this.cause = cause;
    this.context = context;
  }

  @Override
  public String cause() {
    return cause;
  }

  @Override
  public String context() {
    return context;
  }

  @Override
  public String toString() {
    return "GenericError{"
        + "cause=" + cause + ", "
        + "context=" + context
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GenericError) {
      GenericError that = (GenericError) o;
      // Accepts any GenericError and reads it through its accessors; no null checks are needed
      // because build() never lets a null field through.
      return this.cause.equals(that.cause())
          && this.context.equals(that.context());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= cause.hashCode();
    h$ *= 1000003;
    h$ ^= context.hashCode();
    return h$;
  }

  static final class Builder extends GenericError.Builder {
    private String cause;
    private String context;
    Builder() {
    }
    @Override
    public GenericError.Builder setCause(String cause) {
      if (cause == null) {
        throw new NullPointerException("Null cause");
      }
      this.cause = cause;
      return this;
    }
    @Override
    public GenericError.Builder setContext(String context) {
      if (context == null) {
        throw new NullPointerException("Null context");
      }
      this.context = context;
      return this;
    }
    @Override
    public GenericError build() {
      // Collects every unset name before throwing, so setting neither gives "Missing required
      // properties: cause context".
      String missing = "";
      if (this.cause == null) {
        missing += " cause";
      }
      if (this.context == null) {
        missing += " context";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GenericError(
          this.cause,
          this.context);
    }
  }

}
