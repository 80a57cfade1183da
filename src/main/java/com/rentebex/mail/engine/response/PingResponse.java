/*
 * Parses a successful ping reply from its WBXML root into a PingCommand once, in the constructor.
 * It exposes the reply's status, folder list and heartbeat interval. Each getter returns null
 * after an empty reply, and also when the parsed reply lacks that element.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.a.a.ping.FoldersElement;
import com.rentebex.mail.engine.a.a.ping.HeartbeatIntervalElement;
import com.rentebex.mail.engine.a.a.ping.PingCommand;
import com.rentebex.mail.engine.a.a.ping.PingStatus;
import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public final class PingResponse extends AbstractWbxmlResponse {
  public static final CommandType COMMAND_TYPE = CommandType.PING;
  private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(PingResponse.class);
  
  private PingCommand pingResult;
  
  public PingResponse(HttpResponse response) throws HttpResponseException {
    super(response);
    try {
      pingResult = PingCommand.parse(getRoot());
    } catch (EmptyResponseException e) {
      // an empty response leaves the result unset
    }
  }
  
  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }
  
  public PingStatus getPingStatus() {
    return pingResult != null ? pingResult.status : null;
  }
  
  public FoldersElement getFolders() {
    return pingResult != null ? pingResult.folders : null;
  }
  
  public HeartbeatIntervalElement getHeartbeatInterval() {
    // Returns the parsed element, not a number; reading the interval value out of it is left to
    // the caller.
    return pingResult != null ? pingResult.heartbeatInterval : null;
  }

}
