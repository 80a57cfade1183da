/*
 * Represents a successful attachment-fetch reply. It adds no parsing of its own and leaves body
 * handling to the inherited body base; it only reports its command type.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public class GetAttachmentResponse extends AbstractBodyResponse {
  public static final CommandType COMMAND_TYPE = CommandType.GET_ATTACHMENT;
  private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(GetAttachmentResponse.class);
  
  public GetAttachmentResponse(HttpResponse response) throws HttpResponseException {
    super(response);
  }
  
  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }

}
