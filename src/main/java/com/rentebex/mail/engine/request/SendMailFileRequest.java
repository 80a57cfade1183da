/*
 * SEND_MAIL request that posts a message file as its body and answers getSaveInSent with the flag
 * given to the constructor.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;

import java.io.File;

public class SendMailFileRequest extends FileBodyRequest {
    public final static CommandType TYPE = CommandType.SEND_MAIL;
    private final Boolean saveSent;

    public SendMailFileRequest(ActiveSyncConnection connection, File file, boolean saveSent) {
        super(connection, file);
        // Assigned before buildUri, so any call to getSaveInSent during it sees the constructor's
        // value rather than null.
        this.saveSent = saveSent;
        buildUri();
    }

    @Override public CommandType getCommand() {
        return TYPE;
    }

    @Override protected Boolean getSaveInSent() {
        return saveSent;
    }
}
