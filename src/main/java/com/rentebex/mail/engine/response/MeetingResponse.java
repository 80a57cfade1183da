/*
 * Parses a successful meeting-response reply from its WBXML root into a meeting model during
 * construction. It exposes the whole model or its per-item results, and after an empty reply both
 * getters return null.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.meeting.MeetingResult;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public final class MeetingResponse extends AbstractWbxmlResponse {
  public static final CommandType COMMAND_TYPE = CommandType.MEETING_RESPONSE;
  private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(MeetingResponse.class);
  
  /**
   * Written fully qualified because this class shares its simple name with the meeting model type.
   */
  private com.rentebex.mail.engine.meeting.MeetingResponse meetingResult;
  
  public MeetingResponse(HttpResponse response) throws HttpResponseException {
    super(response);
    try {
      meetingResult = com.rentebex.mail.engine.meeting.MeetingResponse.parse(getRoot());
    } catch (EmptyResponseException e) {
      // an empty response leaves the result unset
    }
  }
  
  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }
  
  public com.rentebex.mail.engine.meeting.MeetingResponse getMeetingResult() {
    return meetingResult;
  }
  
  public MeetingResult[] getMeetingItems() {
    // Null for an empty reply, and also when the model has no results array.
    return meetingResult != null ? meetingResult.results : null;
  }
  
}
