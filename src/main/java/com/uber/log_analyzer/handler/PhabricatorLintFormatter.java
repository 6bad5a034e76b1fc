/*
 * Turns each log record into lines of lint JSON. It collects every Unix-style path found in the
 * message and passes them, with the level and message, to the scanner. It then prints each Log the
 * scanner returns as one JSON object per line. If the scanner returns no logs, the output is an
 * empty string.
 */
package com.uber.log_analyzer.handler;

import com.uber.log_analyzer.common.RegexPatternFactory;
import com.uber.log_analyzer.model.Log;
import com.uber.log_analyzer.model.Patterns;
import com.uber.log_analyzer.scanner.FailedRuleScanner;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;

public class PhabricatorLintFormatter extends Formatter {

  private FailedRuleScanner scanner;
  private boolean requiresDetailedLog;

  public PhabricatorLintFormatter(FailedRuleScanner scanner, boolean requiresDetailedLog) {
    this.scanner = scanner;
    this.requiresDetailedLog = requiresDetailedLog;
  }

  @Override
  public String format(LogRecord record) {
    // Collecting paths into a set means a path that appears several times in the message is passed
    // only once.
    Set<String> paths = getUnixPaths(record.getMessage());
    Set<Log> logs = scanner.scan(record.getLevel(), paths, record.getMessage());
    final StringBuilder formattedContent = new StringBuilder();
    for (Log log : logs) {
      // requiresDetailedLog picks the description form: the detailed form puts "In <path> line
      // <n>" before the text.
      formattedContent.append(log.toJSON(requiresDetailedLog)).append(System.lineSeparator());
    }
    return formattedContent.toString();
  }

  private Set<String> getUnixPaths(String log) {
    Set<String> paths = new HashSet<>();
    Matcher matcher =
        RegexPatternFactory.getInstance().getPatternFor(Patterns.UNIX_FILE_PATH).matcher(log);
    // find() walks forward through the message, so every non-overlapping match of the path pattern
    // is added, not just the first.
    while (matcher.find()) {
      paths.add(matcher.group());
    }
    return paths;
  }
}
