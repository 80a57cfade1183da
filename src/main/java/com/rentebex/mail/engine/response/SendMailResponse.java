/*
 * Represents a successful send-mail reply that carries no body. It shares the SEND_MAIL command
 * type with SendMailDataResponse and adds nothing beyond reporting it.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public class SendMailResponse extends AbstractNoBodyResponse {
  public static final CommandType COMMAND_TYPE = CommandType.SEND_MAIL;
  private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(SendMailResponse.class);
  
  public SendMailResponse(HttpResponse response) throws HttpResponseException {
    super(response);
  }
  
  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }

}
