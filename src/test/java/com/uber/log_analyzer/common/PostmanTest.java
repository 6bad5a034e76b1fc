/*
 * Checks how Postman's flush keeps a report within its size limit. A long GenericError context is
 * cut from the front so that its end survives, while a reproduce command that is too long by
 * itself is still written whole.
 */
package com.uber.log_analyzer.common;

import static org.junit.Assert.assertEquals;

import com.uber.log_analyzer.model.FailedRule;
import com.uber.log_analyzer.model.GenericError;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PostmanTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void contextKeepsItsEndWhenTheReportPassesItsMaximumSize() {
    Postman postman = new Postman(folder.getRoot().toPath().resolve(".phabricator-comment"));
    // 1003 characters in all, ending in END.
    String context = String.join("", Collections.nCopies(100, "0123456789")) + "END";
    postman.post(GenericError.builder().setCause("aapt").setContext(context).build());
    postman.post(FailedRule.builder().setRule("//app:lib").build());

    String report = postman.flush();

    // 900 less the command (63 characters with its line separator) and the cause (68) leaves 769
    // characters for the context.
    assertEquals("Build failed due to `aapt` errors. Please, check the context below:\n"
            + "```" + context.substring(context.length() - 769) + "```\n"
            + "In order to reproduce it locally run `./buckw build //app:lib`\n",
        report);
  }

  @Test
  public void commandIsPostedWhenItAlonePassesTheMaximumSize() {
    Postman postman = new Postman(folder.getRoot().toPath().resolve(".phabricator-comment"));
    // 900 digits after the six-character prefix, so the command alone is longer than the limit.
    String rule = "//app:" + String.join("", Collections.nCopies(90, "0123456789"));
    postman.post(FailedRule.builder().setRule(rule).build());

    // Expected in full, not cut.
    assertEquals("In order to reproduce it locally run `./buckw build " + rule + "`\n",
        postman.flush());
  }
}
