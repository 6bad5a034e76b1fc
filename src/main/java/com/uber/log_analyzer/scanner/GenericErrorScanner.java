/*
 * Keeps a three-entry buffer of recent raw logs. When a log fully matches the generic error
 * pattern, it posts an error whose cause is group 1 and whose context is the buffer's text. It
 * accepts every log, so each non-matching log goes into the buffer unless it holds a blacklisted
 * phrase. Nothing is published, so the chain always proceeds to the next link.
 */
package com.uber.log_analyzer.scanner;

import com.uber.log_analyzer.common.Buffer;
import com.uber.log_analyzer.common.Postman;
import com.uber.log_analyzer.common.RegexPatternFactory;
import com.uber.log_analyzer.model.GenericError;
import com.uber.log_analyzer.model.Patterns;

import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Error scanner to collect logs until an unexpected exception is found. Generate a report with the
 * past 3 log lines until the error and the exception.
 */
public class GenericErrorScanner extends Scanner {

    private static final Pattern PATTERN =
            RegexPatternFactory.getInstance().getPatternFor(Patterns.GENERIC_ERROR);

    private static final String[] LOG_BLACK_LIST = {
            "Cannot get process id!"
    };

    private final Postman postman;
    private final Buffer<String> buffer;

    public GenericErrorScanner(Postman postman) {
        buffer = new Buffer<>(3);
        this.postman = postman;
    }

    @Override
    void search(String rawLog) {

        Matcher matcher = PATTERN.matcher(rawLog);
        // matches needs the whole log to fit the pattern. The matching log returns before
        // buffering, so it never appears in the context of a later error.
        if (matcher.matches()) {
            postman.post(
                    GenericError.builder()
                            .setCause(matcher.group(1))
                            .setContext(buffer.toString())
                            .build()
            );
            return;
        }

        addLogToBuffer(rawLog);
    }

    private void addLogToBuffer(String log) {

        // A log containing any listed phrase is dropped so it takes no buffer slot.
        for (String unwantedPhrase : LOG_BLACK_LIST) {
            if (log.contains(unwantedPhrase)) {
                return;
            }
        }
        buffer.push(log);
    }

    @Override
    boolean isLogOfInterest(
            Level level,
            Set<String> pathsFound,
            String rawLog) {
        return true;
    }

    @Override
    String[] getIncludes() {
        return new String[0];
    }

}
