/*
 * Represents a successful send-mail reply read through the WBXML base. Unlike the other WBXML
 * replies, it parses nothing in its constructor and only reports the SEND_MAIL command type.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public class SendMailDataResponse extends AbstractWbxmlResponse {
  public static final CommandType COMMAND_TYPE = CommandType.SEND_MAIL;
  private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(SendMailDataResponse.class);
  
  public SendMailDataResponse(HttpResponse response) throws HttpResponseException {
    super(response);
  }
  
  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }

}
