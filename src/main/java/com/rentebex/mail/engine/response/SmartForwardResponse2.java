/*
 * Represents a successful smart-forward reply, which carries no body. On top of the no-body base,
 * the class only tags itself with the SMART_FORWARD command type.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public class SmartForwardResponse2 extends AbstractNoBodyResponse {
  public static final CommandType COMMAND_TYPE = CommandType.SMART_FORWARD;
  private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(SmartForwardResponse2.class);
  
  public SmartForwardResponse2(HttpResponse response) throws HttpResponseException {
    super(response);
  }
  
  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }
  
}
