package com.uber.log_analyzer.common;

import com.uber.log_analyzer.model.Patterns;

import java.util.regex.Pattern;

  /**
   * Provides an interface to retrieve a compiled Regex pattern based on a pattern type.
   *
   * If it is needed a new pattern, which isn't defined here, please add to the conditional
   * switch-case block, following the other pattern's template.
   */
public final class RegexPatternFactory {

  /**
   * The lookahead rejects a match when "//" appears anywhere ahead on the line, which keeps Buck
   * targets out. A path needs a dot with at least two characters after it and cannot contain
   * colon, quote, space or parentheses.
   */
  private static final String UNIX_FILE_PATH = "(?!.*[/]{2})(/[^:\" ()]+\\..[^: \"()\\n\\r]+)";
  private static final Pattern GENERIC_ERROR_PATTERN = Pattern.compile(
      "(?i).*When running\\s<(.*?)>.*", Pattern.DOTALL);
  private static final Pattern GENERATED_DIR_PATTERN =
      Pattern.compile(".*(/.+)(AndroidManifest\\.xml)");
  private static final Pattern BUILD_REPRO_COMMAND_PATTERN =
      Pattern.compile("In order to reproduce it locally run `./buckw build .+?`",
          Pattern.DOTALL);
  private static final Pattern CODE_EXCERPTS_PATTERN =
      Pattern.compile("\\s([^ ]+[=@.<>][^ ]+?)\\s", Pattern.DOTALL);
  /**
   * Captures a "//path:name" target after an error, stderr or failed marker. It stops before '#',
   * whitespace, end of line or a trailing "_<digits>".
   */
  private static final Pattern BUCK_RULE_PATTERN =
      Pattern.compile("(?i)(?:error.*|stderr|failed:).*?(?:rule\\s|target).*?(//.*?:.+?)(?=#|\\s|\\R|$|_\\d+$)",
          Pattern.DOTALL);
  private static final Pattern UNIX_FILE_PATH_PATTERN = Pattern.compile(UNIX_FILE_PATH);
  /**
   * Groups: path, line, column, then "warning" or "error: ..."; DOTALL lets the gap span lines.
   */
  private static final Pattern COMPILATION_ERROR_PATTERN =
      Pattern.compile(UNIX_FILE_PATH+":(\\d*):(\\d*).*?.*?(warning|error: .*)",
          Pattern.DOTALL);
  private static final Pattern ANDROID_MANIFEST_ERROR_PATTERN =
      Pattern.compile("((?:ERROR|error|Error).*?)?"+UNIX_FILE_PATH+":(\\d*):(\\d*)(?:.*((?:ERROR|error|Error).*))?",
          Pattern.DOTALL);

  private static RegexPatternFactory factory = new RegexPatternFactory();

  private RegexPatternFactory() {}

  public static RegexPatternFactory getInstance() {
    return factory;
  }

  /**
   * Returns a compiled Regex pattern which matches a specific pattern type.
   * @param pattern type of pattern that should be returns.
   * @return a compiled Regex pattern of a specific pattern type.
   */
  public Pattern getPatternFor(Patterns pattern) {
    // Checked explicitly because a switch on a null enum throws NullPointerException.
    if (pattern == null) {
      throw new IllegalArgumentException("Pattern cannot be null");
    }
    switch (pattern) {
      case BUCK_RULE:
        return BUCK_RULE_PATTERN;
      case UNIX_FILE_PATH:
        return UNIX_FILE_PATH_PATTERN;
      case COMPILATION_ERROR:
        return COMPILATION_ERROR_PATTERN;
      case ANDROID_MANIFEST_ERROR:
        return ANDROID_MANIFEST_ERROR_PATTERN;
      case GENERATED_DIR:
        return GENERATED_DIR_PATTERN;
      case CODE_EXCERPTS:
        return CODE_EXCERPTS_PATTERN;
      case GENERIC_ERROR:
        return GENERIC_ERROR_PATTERN;
      case BUILD_REPRO_COMMAND:
        return BUILD_REPRO_COMMAND_PATTERN;
      // Reached only by a Patterns constant that has no case above.
      default:
        throw new IllegalArgumentException("Unsupported pattern");
    }
  }

}
