package com.uber.log_analyzer.scanner.formatter;

/**
 * Turns the pieces a scanner matched in a raw log into the values of a
 * {@link com.uber.log_analyzer.model.Log}.
 */
public interface LogFormatter {

    String formatPath(String path, String rawLog);

    int formatLine(String line, String rawLog);

    int formatCharacter(String character, String rawLog);

    /**
     * @param useRawLogWhenEmpty when true, an empty description is replaced by the raw log.
     */
    String formatDescription(String description, String rawLog, boolean useRawLogWhenEmpty);
}
