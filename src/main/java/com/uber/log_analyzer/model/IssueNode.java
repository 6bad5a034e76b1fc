package com.uber.log_analyzer.model;

/**
 * Maps each issue field to the key name used for it. For example, CHARACTER maps to "column" and
 * DESCRIPTION to "explanation".
 */
public enum IssueNode {
  PATH("file"),
  LINE("line"),
  SEVERITY("severity"),
  CHARACTER("column"),
  DESCRIPTION("explanation");

  private final String value;

  IssueNode(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
