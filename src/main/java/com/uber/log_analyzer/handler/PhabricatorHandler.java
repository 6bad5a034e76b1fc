/*
 * Writes only WARNING and SEVERE records, formatted by the lint formatter, to one file of up to
 * 1,000,000 bytes, appending to what is already there. When the buckd flag is set, a counter
 * tracks records that pass the filter and forces a flush on every third one. Any flush resets that
 * counter. Closing first writes one marker record, so the file ends with it.
 */
package com.uber.log_analyzer.handler;

import com.uber.log_analyzer.common.DependencyProvider;
import com.uber.log_analyzer.common.Postman;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class PhabricatorHandler extends FileHandler {

  private static final String OUTPUT_FILE = ".phabricator-lint";
  private static final int BUCKD_BUFFER = 3;
  private boolean isBuckdEnabled;
  private int bufferedLogs = 0;

  public PhabricatorHandler() throws IOException {
    this(
        DependencyProvider.INSTANCE.getPhabricatorLintFormatter(),
        DependencyProvider.INSTANCE.readBuckdValue(),
        OUTPUT_FILE);
  }

  PhabricatorHandler(PhabricatorLintFormatter formatter, boolean buckdValue, String outputFile)
      throws IOException {
    // The arguments are the file name, a byte limit of 1,000,000, a count of one file and append
    // mode, so earlier output is kept.
    super(outputFile, 1000000, 1, true);
    setFormatter(formatter);
    isBuckdEnabled = buckdValue;
    // The level check uses equals, not a threshold, so INFO and below are dropped, and so are
    // custom levels of any value.
    setFilter(
        record ->
            Level.SEVERE.equals(record.getLevel()) || Level.WARNING.equals(record.getLevel()));
  }

  /*
  * If buckd is enabled, the log file is flushed every BUCKD_BUFFER loggable records.
  * */
  @Override
  public boolean isLoggable(LogRecord record) {
    boolean isLoggable = super.isLoggable(record);
    // The && operators short-circuit, so the counter only moves when buckd is on and the record
    // passes the filter. The flush runs during the check, before the third record is written. So
    // records one and two reach the file, and the count starts again at zero.
    if (isBuckdEnabled && isLoggable && ++bufferedLogs >= BUCKD_BUFFER) {
      flush();
    }
    return isLoggable;
  }

  @Override
  public synchronized void flush() {
    super.flush();
    // Resetting here means any flush, including one from outside, restarts the three-record count.
    bufferedLogs = 0;
  }

  /*
  * Publishes a marker record before closing the handler.
  * */
  @Override
  public synchronized void close() throws SecurityException {
    // The marker is at WARNING level so it passes the filter and goes through the formatter, and
    // it must be published before super.close() releases the stream.
    publish(new LogRecord(Level.WARNING, Postman.FLUSH_SIGNAL));
    super.close();
  }
}
