package com.uber.log_analyzer.scanner.formatter;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Makes paths relative to the working directory, which is the root of the repository being
 * built, and escapes descriptions so they fit in a JSON string.
 */
public class DefaultLogFormatter implements LogFormatter {

    @Override
    public String formatPath(String path, String rawLog) {
        Path root = Paths.get("").toAbsolutePath();
        Path file = Paths.get(path);
        return file.startsWith(root) ? root.relativize(file).toString() : path;
    }

    @Override
    public int formatLine(String line, String rawLog) {
        return toNumber(line);
    }

    @Override
    public int formatCharacter(String character, String rawLog) {
        return toNumber(character);
    }

    @Override
    public String formatDescription(String description, String rawLog, boolean useRawLogWhenEmpty) {
        String text = description == null ? "" : description.trim();
        if (text.isEmpty() && useRawLogWhenEmpty) {
            text = rawLog.trim();
        }
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\t", "\\t");
    }

    private int toNumber(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException notANumber) {
            return 0;
        }
    }
}
