package com.uber.log_analyzer.common;

import com.uber.log_analyzer.model.FailedRule;
import com.uber.log_analyzer.model.GenericError;
import com.uber.log_analyzer.model.Patterns;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Collects errors and builds a final Phabricator report posting the results into the text file.
 *
 * Also, it keeps track of already posted errors, so it doesn't post the same error twice.
 */
public class Postman {

  public static final String FLUSH_SIGNAL = "$%#flush_postman@#$";
  private static final int MAX_REPORT_SIZE = 900;
  private static final Pattern PATTERN =
      RegexPatternFactory.getInstance().getPatternFor(Patterns.BUILD_REPRO_COMMAND);
  private final Path commentFile;
  private Set<GenericError> errors;
  private Set<FailedRule> failedRules;

  Postman(Path commentFile) {
    this.errors = new HashSet<GenericError>();
    this.failedRules = new HashSet<FailedRule>();
    this.commentFile = commentFile;
  }

  public void post(GenericError error) {
    errors.add(error);
  }

  public void post(FailedRule rule) {
    failedRules.add(rule);
  }

  /**
   * Skipped when its trimmed text already appears anywhere in the comment file.
   */
  public void post(String content) {
    if (readOutput().trim().contains(content.trim())) {
      return;
    }
    appendToOutput(content);
  }

  /**
   * Builds a report containing error causes and code excerpts where the error was detected,
   * followed by the reproducible command. Note, code excerpts are limited by the maximum
   * report size. Also, it keeps the reported commands, so it is not posted twice.
   *
   * @return Returns the final report to be posted on Phabricator if there is any error,
   * otherwise it returns an empty string.
   */
  public String flush() {
    String reproducibleCommand = readReproducibleCommand();
    int maximumContextLength = calculateMaximumContextLength(reproducibleCommand);
    return appendToOutput(readErrors(maximumContextLength) + reproducibleCommand);
  }

  /**
   * Merges the rules of a previously posted reproducible command into the failed rules and
   * builds a command based on the failed rule list.
   *
   * @return the reproducible command.
   */
  private String readReproducibleCommand() {
    readExistentRulesAndErasePreviousReportedCmd();
    String rules = failedRules.stream()
        .map(FailedRule::rule)
        .collect(Collectors.joining(" "));
    return FailedRule.format(rules);
  }

  /**
   * In case the build command was already posted, it deletes it and add to the list of failed
   * rules, so it helps to build a report containing all the failed targets.
   */
  private void readExistentRulesAndErasePreviousReportedCmd() {
    String cmd = readExistentReproCmd();
    if (cmd.isEmpty()) {
      return;
    }
    String[] parts = cmd.split("build ");
    if (parts.length > 1) {
      String rule = parts[1].replaceFirst(".$", "");
      failedRules.add(FailedRule.builder().setRule(rule).build());
      eraseContent(cmd);
    }
  }

  private String readExistentReproCmd() {
    Matcher matcher = PATTERN.matcher(readOutput());
    return matcher.find() ? matcher.group() : "";
  }

  /**
   * -1 is returned when there are no errors or the full report fits under 900 characters.
   * Otherwise the space left after the command and all causes is shared evenly, e.g.
   * (900 - 100 - 200) / 3 errors = 200 characters of context each.
   */
  private int calculateMaximumContextLength(String reproducibleCommand) {
    if (errors.isEmpty() || calculateReportLength(reproducibleCommand.length()) < MAX_REPORT_SIZE) {
      return -1;
    }
    int errorCauseLength = calculateErrorCauseLength();
    int remainingSpace = MAX_REPORT_SIZE - reproducibleCommand.length() - errorCauseLength;
    return remainingSpace / errors.size();
  }

  private int calculateReportLength(int reproCmdLength) {
    return reproCmdLength + calculateErrorReportLength();
  }

  private int calculateErrorReportLength() {
    return errors.stream()
        .mapToInt(GenericError::getFullSize)
        .sum();
  }

  private int calculateErrorCauseLength() {
    return errors.stream()
        .mapToInt(GenericError::getCauseSize)
        .sum();
  }

  private String readErrors(int contextSize) {
    return errors.stream()
        .map(error -> error.format(contextSize))
        .collect(Collectors.joining("\n"));
  }

  private String readOutput() {
    // Any read failure, including a missing file, is treated as empty output.
    try {
      return new String(Files.readAllBytes(commentFile), "UTF-8");
    } catch (Exception ignored) {
      return "";
    }
  }

  private String appendToOutput(String content) {
    if (content == null || content.trim().isEmpty()) {
      return "";
    }
    try {
      // CREATE and APPEND make the file on first write; writing a one-line list adds a line
      // separator after the content.
      Files.write(commentFile,
          Collections.singletonList(content),
          StandardCharsets.UTF_8,
          StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      return content;
    } catch (Exception ignored) {}
    return "";
  }

  private void eraseContent(String content) {
    try {
      // A single part means the content was not split out, and the file is left as is. Otherwise
      // the file is deleted and rebuilt from the remaining pieces, each appended as its own line.
      String[] parts = readOutput().split(Pattern.quote(content));
      if (parts.length == 1) {
        return;
      }
      Files.deleteIfExists(commentFile);
      Arrays.stream(parts)
          .filter(part -> !part.equals(content))
          .forEach(this::appendToOutput);
    } catch (Exception ignored) {}
  }
}
