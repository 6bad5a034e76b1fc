package com.uber.log_analyzer.scanner;

import com.uber.log_analyzer.model.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.annotation.Nullable;

/**
 * Abstract implementation of a Chain of Responsibility pattern.
 *
 * Must be extended to implement a strategy to parse a raw log and
 * publish Logs.
 *
 */
public abstract class Scanner {

    @Nullable
    private Scanner nextLink;

    private Set<Integer> processedLogs = new HashSet<>();
    private Map<Integer, Log> foundLogs = new HashMap<>();

    /**
     * Set the next link in the chain of responsibility.
     */
    public void setNext(Scanner link) {
        nextLink = link;
    }

    /**
     * Perform the search and reporting lifecycle.
     */
    Set<Log> scan(Level level,
                    Set<String> pathsFound,
                    String rawLog) {
        if (isLogOfInterest(level, pathsFound, rawLog)) {
            search(rawLog);
        }

        if (foundLogs.isEmpty() && nextLink != null) {
            nextLink.scan(level, pathsFound, rawLog)
                    .forEach(this::publish);
        }

        Set<Log> scannedLogs = new HashSet<>(foundLogs.values());

        // make sure to clear all found logs. If the set of logs is
        // not cleared, all logs will duplicate every time new log is found.
        foundLogs.clear();
        return scannedLogs;
    }

    /**
     * This method is implemented by the child and is responsible for parsing the raw log and
     * calling {@link #publish(Log)} method when a log of interest is found.
     *
     * @param rawLog unit of raw log to be parsed for information.
     */
    abstract void search(String rawLog);

    /**
     * Return true unless it is overridden and implemented differently.
     * Handling is based on logs names found and files associated with
     * those logs.
     */
    boolean isLogOfInterest(
            Level level,
            Set<String> pathsFound,
            String rawLog) {

        if (pathsFound == null) {
            return false;
        }

        for (String path : pathsFound) {
            for (String file : getIncludes()) {
                if (path.contains(file)) {
                    return true;
                }
            }
        }
        return false;
    }

    abstract String[] getIncludes();

    /**
     * Publish method is responsible to hold an {@link Log} in memory
     * until all related {@link Log}s is captured.
     */
    void publish(Log current) {

        Log previous = foundLogs.get(current.hashCode());
        if (previous != null) {
            foundLogs.replace(
                    previous.hashCode(),
                    previous.appendDescription(current.description()));
        } else if (!processedLogs.contains(current.hashCode())) {
            foundLogs.put(current.hashCode(), current);
            processedLogs.add(current.hashCode());
        }
    }
}
