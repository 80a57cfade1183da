/*
 * Wraps a successful reply to the activate command. Body handling comes from its base class, and
 * this class adds only its command type.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public class ActivateResponse extends AbstractStringBodyResponse {
  /**
   * Public and static, so the type can be read without an instance; getCommand returns this same
   * value.
   */
  public static final CommandType COMMAND_TYPE = CommandType.ACTIVATE;
  private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(ActivateResponse.class);
  
  public ActivateResponse(HttpResponse response) throws HttpResponseException {
    super(response);
  }
  
  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }

}
