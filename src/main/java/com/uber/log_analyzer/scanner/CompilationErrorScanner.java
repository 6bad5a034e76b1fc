/*
 * Publishes one compilation error Log for each line of a raw log that the compilation pattern
 * finds, for logs whose paths include .java or .kt files. Each Log takes path, line, column and
 * message from groups 1 to 4, formatted with the whole raw log as context.
 */
package com.uber.log_analyzer.scanner;

import com.uber.log_analyzer.common.RegexPatternFactory;
import com.uber.log_analyzer.model.Log;
import com.uber.log_analyzer.model.Patterns;
import com.uber.log_analyzer.scanner.formatter.LogFormatter;

import java.util.regex.Matcher;

public class CompilationErrorScanner extends Scanner {

    private static final String LOG_CODE = "COMPILATION";
    private static final String LOG_SEVERITY = "error";
    private static final String LOG_NAME = "Compilation Error";
    private static final String[] SUPPORTED_FILES = {".java", ".kt"};


    private LogFormatter formatter;

    public CompilationErrorScanner(LogFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    void search(String rawLog) {
        // split treats the platform separator as a regex, so a log using other line endings is
        // scanned as a single line.
        String[] lines = rawLog.split(System.lineSeparator());

        for (String line : lines) {
            // The pattern is fetched from the factory anew for every line rather than held in a
            // field.
            Matcher matcher =
                    RegexPatternFactory.getInstance().getPatternFor(Patterns.COMPILATION_ERROR).matcher(line);
            if (matcher.find()) {
                // The whole rawLog, not the matched line, is passed to the formatter. Logs with
                // equal hash codes are merged by publish.
                publish(createLog(matcher, rawLog));
            }
        }
    }

    private Log createLog(Matcher matcher, String rawLog) {

        return Log.builder()
                .setName(LOG_NAME)
                .setCode(LOG_CODE)
                .setSeverity(LOG_SEVERITY)
                .setPath(formatter.formatPath(matcher.group(1), rawLog))
                .setLine(formatter.formatLine(matcher.group(2), rawLog))
                .setCharacter(formatter.formatCharacter(matcher.group(3), rawLog))
                .setDescription(formatter.formatDescription(matcher.group(4), rawLog, false))
                .build();
    }

    @Override
    String[] getIncludes() {
        return SUPPORTED_FILES;
    }
}
