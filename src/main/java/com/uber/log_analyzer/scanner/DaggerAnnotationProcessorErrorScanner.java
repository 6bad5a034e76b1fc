/*
 * Posts a generic error carrying the whole raw log when that log mentions
 * Symbol$CompletionFailure. isLogOfInterest accepts every log, so the empty include list filters
 * nothing. Errors go to the postman rather than publish, which leaves foundLogs empty, and the
 * chain always moves on to the next link.
 */
package com.uber.log_analyzer.scanner;

import com.uber.log_analyzer.common.Postman;
import com.uber.log_analyzer.model.GenericError;

import java.util.Set;
import java.util.logging.Level;

public class DaggerAnnotationProcessorErrorScanner extends Scanner {

    private static final String ERROR_NAME = "Dagger Annotation Processor Error Scanner";

    private static final String COMPLETION_FAILURE_TAG = "Symbol$CompletionFailure";

    private final Postman postman;

    public DaggerAnnotationProcessorErrorScanner(
            Postman postman) {
        this.postman = postman;
    }

    @Override
    void search(String rawLog) {

        if (!rawLog.contains(COMPLETION_FAILURE_TAG)) {
            return;
        }
        postman.post(
                GenericError.builder()
                        .setCause(ERROR_NAME)
                        .setContext(rawLog)
                        .build()
        );
    }

    @Override
    String[] getIncludes() {
        return new String[0];
    }

    @Override
    boolean isLogOfInterest(
            Level level,
            Set<String> pathsFound,
            String rawLog) {
        return true;
    }
}
