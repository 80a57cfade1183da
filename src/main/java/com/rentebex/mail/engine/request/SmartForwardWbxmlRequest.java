/*
 * Builds a SmartForward request whose WBXML body is written from a SmartForwardCommand and an
 * RFC822 file. FileConvertRequest's constructor calls convert before this constructor's body runs.
 * buildUri then adds a query with only Cmd, User, DeviceId and DeviceType, because no optional
 * getter is overridden; the folder, item and long ids travel inside the WBXML instead.
 */
package com.rentebex.mail.engine.request;

import android.text.TextUtils;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.commands.SmartForwardCommand;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.activesync.wbxml.WbxmlWriter;

import java.io.File;
import java.io.IOException;

/**
 * 客户端向服务器发送HTTP请求，发出SmartForward命令的请求类
 */
public class SmartForwardWbxmlRequest extends FileConvertRequest {
    public final static CommandType COMMAND = CommandType.SMART_FORWARD;

    /**
     * 构造SmartForward请求
     * @param account 账户信息
     * @param sf smartForward请求
     * @param in RFC822邮件文件
     * @param out 生成的WBXML文件
     * @throws ConversionException
     * @throws ProtocolException2
     */
    public SmartForwardWbxmlRequest(ActiveSyncConnection account, SmartForwardCommand sf, File in, File out) throws ConversionException, ProtocolException2 {
      super(account, sf, in, out);
      buildUri();

    }
    /**
     * 返回命令类型
     */
    public CommandType getCommand() {
        return COMMAND;
    }


    @Override
    protected boolean convert(File out, File sf) throws IOException {
        // Returns false, without writing to out, when any input check fails; FileConvertRequest
        // turns false into ConversionException.
        boolean result = true;
        if(out == null || !out.exists()) {
            result = false;
        } else {
            if(sf == null || !sf.exists()) {
                result = false;
            } else {
                // The cast holds because the constructor accepts only a SmartForwardCommand as the
                // source.
                SmartForwardCommand command = (SmartForwardCommand) getSource();

                if(command.clientId == null) {
                    result = false;
                } else {
                    // the source needs either a long id or both folder and item id
                    if(command.source.longId == null && command.source.folderId == null) {
                        result = false;
                    } else {
                        // Without a long id, folder id and item id are both required, e.g. a
                        // folderId with a null itemId fails here, while any non-null longId passes
                        // both checks.
                        if(command.source.longId == null && command.source.itemId == null) {
                            result = false;
                        } else {
                            WbxmlWriter writer = new WbxmlWriter(out);

                            // 构造wbxml的内容, 首先写入ClientId
                            writer.open(1350).add(1361, command.clientId.getText());

                            // Source values go through textOf, so an absent id element is passed
                            // to the writer as null instead of failing here.
                            writer.open(1355).add(1356, textOf(command.source.folderId)).add(1357, textOf(command.source.itemId)).add(1358, textOf(command.source.longId)).add(1359, textOf(command.source.instanceId)).end();

                            // TextUtils.equals handles null, so a missing saveInSentItems element
                            // simply skips the empty element.
                            if(TextUtils.equals(textOf(command.saveInSentItems), "true")) {
                                writer.addEmpty(1352);
                            }

                            // The RFC822 file's contents follow the source block; end() then
                            // closes the outer element and close() finishes the file.
                            writer.addFile(1360, sf);

                            writer.end().close();
                        }
                    }
                }
            }
        }

        return result;
    }
}
