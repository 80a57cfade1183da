/*
 * Request built from SyncData that reports the SYNC command type and builds its URI right after
 * the base request has been constructed.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.a.a.sync.SyncData;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;

public class SyncRequest extends BaseRequest {
    public final static CommandType TYPE = CommandType.SYNC;

    public SyncRequest(ActiveSyncConnection connection, SyncData syncCommand) {
        super(connection, syncCommand);
        buildUri();
    }

    @Override public CommandType getCommand() {return TYPE;}
}
