/*
 * Wraps the inherited scan chain to attach the failing build rule to the logs it returns and to
 * post summaries. scan first runs the base lifecycle, then looks for a rule in the raw log. When a
 * rule is found, it posts the rule and rewrites each log's description with a reproduce command.
 * It then posts one failure reason and flushes the postman when the raw log carries the flush
 * signal.
 */
package com.uber.log_analyzer.scanner;

import com.uber.log_analyzer.common.Postman;
import com.uber.log_analyzer.common.RegexPatternFactory;
import com.uber.log_analyzer.model.FailedRule;
import com.uber.log_analyzer.model.Log;
import com.uber.log_analyzer.model.Patterns;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;

/**
 * Scanner implementation to identify any failure reported during a Build.
 */
public class FailedRuleScanner extends Scanner {

    private static final String FAILED_REASON = "Build failed due to `%s` errors.";
    private static final String DESCRIPTION_TEMPLATE = "%s" +
            System.lineSeparator() +
            System.lineSeparator() +
            "Run ./buckw build %s to reproduce";

    private Postman postman;

    public FailedRuleScanner(Postman postman) {
        this.postman = postman;
    }

    @Override
    public Set<Log> scan(Level level, Set<String> pathsFound, String rawLog) {

        // getIncludes is empty, so the base check never passes and search is never called. These
        // logs come only from later links in the chain.
        Set<Log> logs = super.scan(level, pathsFound, rawLog);

        String cause = findRootCause(rawLog);
        if (!cause.isEmpty()) {
            postman.post(FailedRule.builder().setRule(cause).build());
            // Once Root Cause is identified, return all parsed logs again
            // but add the cause system line for each errors
            if (logs.size() > 0) {
                // Replaced by a new set whose descriptions end with the rule and the build command
                // that reproduces it.
                logs = appendRootCause(logs, cause);
            }
        }

        postCauseOfFailure(logs);

        if (rawLog.contains(Postman.FLUSH_SIGNAL)) {
            postman.flush();
        }

        return logs;
    }

    private void postCauseOfFailure(Set<Log> logs) {
        if (logs.isEmpty()) {
            return;
        }

        logs.stream()
                .map(log -> String.format(Locale.ENGLISH, FAILED_REASON, log.code()))
                .reduce((first, second) -> second) // get last element
                .ifPresent(postman::post);
    }

    private String findRootCause(String rawLog) {
        if (!rawLog.isEmpty()) {
            Matcher matcher = RegexPatternFactory.getInstance()
                    .getPatternFor(Patterns.BUCK_RULE)
                    .matcher(rawLog);
            if (matcher.find()) {
                // Drops one trailing period, so "//app:lib." becomes "//app:lib".
                return matcher.group(1).replaceAll("\\.$", "");
            }
        }

        return "";
    }


    private Set<Log> appendRootCause(Set<Log> logs, String cause) {
        Set<Log> updatedLogs = new HashSet<>();
        logs.forEach(log -> {
            String description = String.format(Locale.ENGLISH, DESCRIPTION_TEMPLATE, log.description(), cause);
            updatedLogs.add(log.updateDescription(description));
        });

        return updatedLogs;
    }

    @Override
    String[] getIncludes() {
        return new String[0];
    }

    @Override
    void search(String rawLog) {
        // No op
    }
}
