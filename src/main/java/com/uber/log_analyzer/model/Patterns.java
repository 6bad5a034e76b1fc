package com.uber.log_analyzer.model;

/**
 * Keys that name regular expressions held by the pattern factory. The lint formatter asks for
 * UNIX_FILE_PATH.
 */
public enum Patterns {
  UNIX_FILE_PATH,
  COMPILATION_ERROR,
  ANDROID_MANIFEST_ERROR,
  BUCK_RULE,
  GENERATED_DIR,
  CODE_EXCERPTS,
  GENERIC_ERROR,
  BUILD_REPRO_COMMAND
}
