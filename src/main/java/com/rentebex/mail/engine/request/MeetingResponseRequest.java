/*
 * Final request that carries a MeetingResponse as its source, reports the MEETING_RESPONSE command
 * type and builds its URI once the base request has been constructed.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.meeting.MeetingResponse;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;

public final class MeetingResponseRequest extends BaseRequest {
    public final static CommandType TYPE = CommandType.MEETING_RESPONSE;
    public MeetingResponseRequest(ActiveSyncConnection connection, MeetingResponse response) {
        super(connection, response);
        buildUri();
    }

    @Override
    public CommandType getCommand() {return TYPE;}
}
