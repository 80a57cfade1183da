/*
 * SMART_REPLY request whose convert step writes a WBXML document into the send-mail file. The
 * document holds the client id, a nested block identifying the source message, an optional empty
 * tag for saving to sent items, and a tag given the WBXML file.
 */
package com.rentebex.mail.engine.request;

import android.text.TextUtils;

import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.commands.SmartReplyCommand;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.activesync.wbxml.WbxmlWriter;

import java.io.File;

public class SmartReplyRequest extends FileConvertRequest {
    public final static CommandType TYPE = CommandType.SMART_REPLY;

    public SmartReplyRequest(ActiveSyncConnection connection, SmartReplyCommand smartReplyCommand, File emlFile, File wbxmlFile) {
        super(connection, smartReplyCommand, emlFile, wbxmlFile);
        buildUri();
    }

    @Override public CommandType getCommand() {
        return TYPE;
    }

    @Override
    protected boolean convert(File sendMailFile, File wbxmlFile) {
        if(sendMailFile == null || sendMailFile.exists() == false) {
            return false;
        }
        if (wbxmlFile == null || wbxmlFile.exists() == false) {
            return false;
        }

        SmartReplyCommand command = (SmartReplyCommand)getSource();
        WbxmlWriter writer = new WbxmlWriter(sendMailFile);

        if(command.clientId == null) {
            return false;
        }

        // the source needs either a long id or both folder and item id
        if(command.source.longId == null && (command.source.folderId == null)) {
            return false;
        }

        // For example, a source with only a folder id and an item id passes both checks, while one
        // with only an item id fails the first.
        if(command.source.longId == null && command.source.itemId == null) {
            return false;
        }
        writer.startTag(1351)
            .textTag(1361, command.clientId.getValue());

        // All four source fields are written whether set or not, each as textOf returns it, in the
        // fixed order folder, item, long and instance id.
        writer.startTag(1355)
            .textTag(1356, textOf(command.source.folderId))
            .textTag(1357, textOf(command.source.itemId))
            .textTag(1358, textOf(command.source.longId))
            .textTag(1359, textOf(command.source.instanceId))
            .endTag();

        if(TextUtils.equals(textOf(command.saveInSentItems),"true")) {
            writer.emptyTag(1352);
        }
        writer.fileTag(1360, wbxmlFile);
        writer.endTag()
            .finish();
        return true;
    }
}
