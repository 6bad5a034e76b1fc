/*
 * Immutable record of one log entry: five strings plus a line and a character position. It is
 * created only by the nested Builder, either from scratch or prefilled from an existing entry
 * through toBuilder(). Every string is required and non-null, while the two ints take any value,
 * zero and negatives included. The Builder keeps the ints boxed so it can tell an unset position
 * from a zero one, and build() unboxes them once every property is known to be present.
 */
package com.uber.log_analyzer.model;

final class AutoValue_Log extends Log {

  private final String name;
  private final String code;
  private final String severity;
  private final String path;
  private final int line;
  private final int character;
  private final String description;

  private AutoValue_Log(
      String name,
      String code,
      String severity,
      String path,
      int line,
      int character,
      String description) {
    this.name = name;
    this.code = code;
    this.severity = severity;
    this.path = path;
    this.line = line;
    this.character = character;
    this.description = description;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String code() {
    return code;
  }

  @Override
  public String severity() {
    return severity;
  }

  @Override
  public String path() {
    return path;
  }

  @Override
  public int line() {
    return line;
  }

  @Override
  public int character() {
    return character;
  }

  @Override
  public String description() {
    return description;
  }

  /**
   * The returned builder starts with all seven properties of this entry, so changing one and
   * calling build() gives an altered copy while this entry stays as it is.
   */
  @Override
  public Log.Builder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends Log.Builder {
    private String name;
    private String code;
    private String severity;
    private String path;
    /**
     * Boxed so that null means never set; setLine(0) counts as set, and leaving the line out makes
     * build() fail.
     */
    private Integer line;
    private Integer character;
    private String description;
    Builder() {
    }
    /**
     * Fills every field from the source's accessors; since a built Log has no null property, a
     * copied builder passes build() without further calls.
     */
    private Builder(Log source) {
      this.name = source.name();
      this.code = source.code();
      this.severity = source.severity();
      this.path = source.path();
      this.line = source.line();
      this.character = source.character();
      this.description = source.description();
    }
    @Override
    public Log.Builder setName(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public Log.Builder setCode(String code) {
      if (code == null) {
        throw new NullPointerException("Null code");
      }
      this.code = code;
      return this;
    }
    @Override
    public Log.Builder setSeverity(String severity) {
      if (severity == null) {
        throw new NullPointerException("Null severity");
      }
      this.severity = severity;
      return this;
    }
    @Override
    public Log.Builder setPath(String path) {
      if (path == null) {
        throw new NullPointerException("Null path");
      }
      this.path = path;
      return this;
    }
    @Override
    public Log.Builder setLine(int line) {
      this.line = line;
      return this;
    }
    @Override
    public Log.Builder setCharacter(int character) {
      this.character = character;
      return this;
    }
    @Override
    public Log.Builder setDescription(String description) {
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      return this;
    }
    @Override
    public Log build() {
      // Lists each missing property in declaration order; for example, with only a name set the
      // message is "Missing required properties: code severity path line character description".
      String missing = "";
      if (this.name == null) {
        missing += " name";
      }
      if (this.code == null) {
        missing += " code";
      }
      if (this.severity == null) {
        missing += " severity";
      }
      if (this.path == null) {
        missing += " path";
      }
      if (this.line == null) {
        missing += " line";
      }
      if (this.character == null) {
        missing += " character";
      }
      if (this.description == null) {
        missing += " description";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing line and character here cannot hit null, because the checks above have already
      // thrown for any unset one.
      return new AutoValue_Log(
          this.name,
          this.code,
          this.severity,
          this.path,
          this.line,
          this.character,
          this.description);
    }
  }

}
