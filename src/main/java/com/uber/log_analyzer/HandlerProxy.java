package com.uber.log_analyzer;

import com.uber.log_analyzer.handler.PhabricatorHandler;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HandlerProxy {
  private static final Logger LOGGER = Logger.getLogger(HandlerProxy.class.getName());
  private static final String SEVERE_LABEL = "severe";
  private static final String WARNING_LABEL = "warning";

  static {
    try {
      //Suppress the default logging handler, by setting this to false, the logger won't be using the
      //console logger but logging will be propagated using a PhabricatorHandler instance.
      LOGGER.setUseParentHandlers(false);
      LOGGER.addHandler(new PhabricatorHandler());
    } catch (IOException ignored) {
      System.err.print("Unable to create instance of " + PhabricatorHandler.class.getName());
    }
  }

  public static void main(String[] args) {
    //Needs at least 2 arguments
    if (args.length >= 2) {
      LOGGER.log(parseLevel(args[0]), args[1]);
    }
  }

  /**
   * Case-insensitive match; any other label, including null, maps to FINE.
   */
  private static Level parseLevel(String level) {
    if (SEVERE_LABEL.equalsIgnoreCase(level)) {
      return Level.SEVERE;
    } else if (WARNING_LABEL.equalsIgnoreCase(level)) {
      return Level.WARNING;
    }
    return Level.FINE;
  }
}
