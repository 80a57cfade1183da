/*
 * SEND_MAIL request whose convert step writes a WBXML document into the send-mail file. The
 * document holds the client id, an optional empty tag for saving to sent items, and a tag given
 * the WBXML file.
 */
package com.rentebex.mail.engine.request;

import android.text.TextUtils;

import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.commands.SendMailCommand;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.activesync.wbxml.WbxmlWriter;

import java.io.File;

public class SendMailRequest extends FileConvertRequest {
    public final static CommandType TYPE = CommandType.SEND_MAIL;

    public SendMailRequest(ActiveSyncConnection connection, SendMailCommand sendMailCommand, File emlFile, File wbxmlFile) {
        super(connection, sendMailCommand, emlFile, wbxmlFile);
        buildUri();
    }

    @Override public CommandType getCommand() {
        return TYPE;
    }

    @Override
    protected boolean convert(File sendMailFile, File wbxmlFile) {
        // Both files must already exist, and no writer is created until these checks and the
        // client id check pass.
        if (sendMailFile == null || sendMailFile.exists() == false) {
            return false;
        }
        if (wbxmlFile == null || wbxmlFile.exists() == false) {
            return false;
        }

        SendMailCommand command = (SendMailCommand)getSource();
        if(command.clientId == null) {
            return false;
        }

        WbxmlWriter writer = new WbxmlWriter(sendMailFile);

        writer.startTag(1349)
            .textTag(1361, command.clientId.getValue());
        // The empty tag is written only when the text of saveInSentItems equals true.
        if (TextUtils.equals(textOf(command.saveInSentItems), "true")) {
            writer.emptyTag(1352);
        }
        writer.fileTag(1360, wbxmlFile);
        writer.endTag()
            .finish();
        return true;
    }
}
