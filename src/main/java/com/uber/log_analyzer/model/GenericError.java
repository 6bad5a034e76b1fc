/*
 * Value type for a build failure with a cause and a context text. It renders a message with the
 * context in a code block, trimmed to a given length. It also reports sizes so a caller can fit
 * the message within a limit.
 */
package com.uber.log_analyzer.model;

import com.google.auto.value.AutoValue;

import java.util.Locale;

@AutoValue
public abstract class GenericError {
  private static final String CAUSE_TEMPLATE =
      "Build failed due to `%s` errors. Please, check the context below:\n";
  private static final String TEMPLATE =
      "Build failed due to `%s` errors. Please, check the context below:\n"
          + "```%s```\n";
  public abstract String cause();
  public abstract String context();

  public static Builder builder() {
    return new AutoValue_GenericError.Builder();
  }

  public String format(int maxContextLength) {
    // With no cause there is nothing to report, so the context is dropped too and the result is
    // empty.
    if (cause() == null || cause().isEmpty()) {
      return "";
    }
    return String.format(Locale.ENGLISH, TEMPLATE, cause(), formatContext(maxContextLength));
  }

  private String formatContext(int length) {
    String context = context() == null ? "" : context();
    // The last characters are kept: context "abcdef" with length 3 gives "def". A length of -1
    // turns trimming off. A length of 0 gives an empty context, because 6 >= 0 and substring(6) is
    // "".
    return context.length() >= length && length != -1
        ? context.substring(context.length() - length)
        : context;
  }

  // returns the total size of the message that contains cause and context including the format
  // message.
  public int getFullSize() {
    // This size uses the untrimmed context.
    return String.format(Locale.ENGLISH, TEMPLATE, cause(), context()).length();
  }

  // returns the total size of the cause including the format message.
  public int getCauseSize() {
    // The full template adds three backticks, the context, three backticks and a newline. So for a
    // given context, the full size is this size plus 7 plus the context length.
    return String.format(Locale.ENGLISH, CAUSE_TEMPLATE, cause()).length();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setCause(String cause);
    public abstract Builder setContext(String context);
    public abstract GenericError build();
  }
}
