/*
 * Forwards every formatting call with the same arguments to the formatter given at construction
 * and returns its result untouched, so compilation errors are formatted exactly as the wrapped one
 * does.
 */
package com.uber.log_analyzer.scanner.formatter;

/**
 * Formats the values of compilation errors by handing every call on to the wrapped formatter.
 */
public class CompilationErrorLogDecorator implements LogFormatter {

    private final LogFormatter formatter;

    public CompilationErrorLogDecorator(LogFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public String formatPath(String path, String rawLog) {
        return formatter.formatPath(path, rawLog);
    }

    @Override
    public int formatLine(String line, String rawLog) {
        return formatter.formatLine(line, rawLog);
    }

    @Override
    public int formatCharacter(String character, String rawLog) {
        return formatter.formatCharacter(character, rawLog);
    }

    /**
     * Whether an empty description falls back to the raw log is decided by the wrapped formatter,
     * since the flag goes through as given.
     */
    @Override
    public String formatDescription(String description, String rawLog, boolean useRawLogWhenEmpty) {
        return formatter.formatDescription(description, rawLog, useRawLogWhenEmpty);
    }
}
