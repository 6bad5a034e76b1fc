/*
 * One lint finding: name, code, severity, file path, line, column and description. It renders as a
 * single-line JSON object. Identity is the path and line only, so sets of logs hold at most one
 * entry per location. Methods that change the description return a new Log through the builder.
 */
package com.uber.log_analyzer.model;

import com.google.auto.value.AutoValue;

import java.util.Locale;

@AutoValue
public abstract class Log {
  /**
   * Values go into the template verbatim. Line and char have no quotes, so they appear as JSON
   * numbers.
   */
  private static final String TEMPLATE = "{\"name\":\"%s\",\"code\":\"%s\",\"severity\":\"%s\","
      + "\"path\":\"%s\",\"line\":%d,\"char\":%d,\"description\":\"%s\"}";

  private static final String DETAILED_DESCRIPTION_TEMPLATE = "In %s line %s"
      + System.lineSeparator() + "%s";

  public abstract String name();
  public abstract String code();
  public abstract String severity();
  public abstract String path();
  public abstract int line();
  public abstract int character();
  public abstract String description();

  public Log appendDescription(String description) {
    // For example, "A" appended with "B" becomes "A", a line separator, then "B". The receiver is
    // left unchanged.
    return toBuilder().setDescription(description() + System.lineSeparator() + description).build();
  }

  public Log updateDescription(String description) {
    return toBuilder().setDescription(description).build();
  }

  private String detailedDescription() {
    return String.format(
        Locale.ENGLISH,
        DETAILED_DESCRIPTION_TEMPLATE,
        path(),
        line(),
        description()
    );
  }

  public static Builder builder() {
    return new AutoValue_Log.Builder();
  }

  public abstract Builder toBuilder();

  @Override
  public int hashCode() {
    return (path() + line()).hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    // Equality looks at path and line, as hashCode does.
    return obj instanceof Log && this.path()
        .equals(((Log) obj).path()) && line() == ((Log) obj).line();
  }

  @Override
  public String toString() {
    return String.format(
        Locale.ENGLISH,
        TEMPLATE,
        name(),
        code(),
        severity(),
        path(),
        line(),
        character(),
        description())
        .replaceAll(System.lineSeparator(), "\\\\n");
  }

  /**
   * Same output as toString, except the detailed form puts "In <path> line <line>" and a separator
   * before the description.
   */
  public String toJSON(boolean useDetailedDescription) {
    return String.format(
        Locale.ENGLISH,
        TEMPLATE,
        name(),
        code(),
        severity(),
        path(),
        line(),
        character(),
        useDetailedDescription ? detailedDescription() : description())
        .replaceAll(System.lineSeparator(), "\\\\n");
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setName(String name);
    public abstract Builder setCode(String code);
    public abstract Builder setSeverity(String severity);
    public abstract Builder setPath(String path);
    public abstract Builder setLine(int line);
    public abstract Builder setCharacter(int character);
    public abstract Builder setDescription(String description);
    public abstract Log build();
  }
}
