/*
 * Turns a raw log about AndroidManifest.xml into one manifest error Log. The inherited scan
 * lifecycle calls search only when a found path contains a name from getIncludes. search runs the
 * shared manifest pattern once and passes the first match to createLog, whose result goes to
 * publish.
 */
package com.uber.log_analyzer.scanner;

import com.uber.log_analyzer.common.RegexPatternFactory;
import com.uber.log_analyzer.model.Log;
import com.uber.log_analyzer.model.Patterns;
import com.uber.log_analyzer.scanner.formatter.LogFormatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidManifestErrorScanner extends Scanner {

    private static final String LOG_CODE = "MANIFEST";
    private static final String LOG_SEVERITY = "error";
    private static final String LOG_NAME = "Manifest Error";
    /**
     * Compiled once per class load. Groups 2 to 4 hold path, line and column, and group 1 or group
     * 5 holds the message.
     */
    private static final Pattern PATTERN =
            RegexPatternFactory.getInstance().getPatternFor(Patterns.ANDROID_MANIFEST_ERROR);
    private static final String[] SUPPORTED_FILES = {"AndroidManifest.xml"};

    private LogFormatter formatter;

    public AndroidManifestErrorScanner(LogFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    void search(String rawLog) {

        Matcher matcher = PATTERN.matcher(rawLog);
        // find, not matches, so the error may sit anywhere in rawLog, but only its first
        // occurrence is published.
        if (matcher.find()) {
            publish(createLog(matcher, rawLog));
        }
    }

    private Log createLog(Matcher matcher, String rawLog) {

        // When group 1 took no part in the match, the message comes from group 5 instead.
        String description = (matcher.group(1) == null) ? matcher.group(5) : matcher.group(1);
        return Log.builder()
                .setName(LOG_NAME)
                .setCode(LOG_CODE)
                .setSeverity(LOG_SEVERITY)
                .setPath(formatter.formatPath(matcher.group(2), rawLog))
                .setLine(formatter.formatLine(matcher.group(3), rawLog))
                .setCharacter(formatter.formatCharacter(matcher.group(4), rawLog))
                .setDescription(formatter.formatDescription(description, rawLog, true))
                .build();
    }

    @Override
    String[] getIncludes() {
        return SUPPORTED_FILES;
    }
}
