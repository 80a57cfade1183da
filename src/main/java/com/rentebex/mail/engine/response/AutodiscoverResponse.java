/*
 * Turns a successful autodiscover reply into a parsed model. The XML base supplies the root node,
 * the model's parse method reads it during construction, and getServerUrls hands out the resulting
 * response elements. An empty body is tolerated and leaves nothing to return.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.activesync.SyncException;
import com.rentebex.mail.engine.activesync.model.autodiscover.ResponseElement;
import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public class AutodiscoverResponse extends XmlResponse {
  public static final CommandType COMMAND_TYPE = CommandType.AUTODISCOVER;
  private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(AutodiscoverResponse.class);

  /**
   * Null until parsing succeeds, and it stays null after an empty reply.
   */
  private com.rentebex.mail.engine.activesync.model.autodiscover.AutodiscoverResponse autodiscoverResult;

  public AutodiscoverResponse(HttpResponse response) throws SyncException, HttpResponseException {
    super(response);
    try {
      autodiscoverResult = com.rentebex.mail.engine.activesync.model.autodiscover.AutodiscoverResponse.parse(getRoot());
    } catch (EmptyResponseException e) {
      // an empty response leaves the result unset
    }
  }

  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }

  public ResponseElement[] getServerUrls() {
    // Null when the reply was empty, and also when the parsed model holds no responses array.
    return autodiscoverResult != null ? autodiscoverResult.responses : null;
  }

}
