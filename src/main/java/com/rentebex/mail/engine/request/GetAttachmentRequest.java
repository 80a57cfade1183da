/*
 * Builds a bodyless GetAttachment request whose only command-specific data is the attachment name,
 * carried in the query string.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

/**
 * 客户端向服务器发送HTTP请求，发出GetAttachment命令的请求类
 */
public final class GetAttachmentRequest extends PlainRequest {

    /**
     * 命令类型
     */
    public final static CommandType COMMAND = CommandType.GET_ATTACHMENT;

    private final String attachmentName;

    /**
     * 构造GetAttachment请求
     * @param account 账户信息
     * @param attachmentName Attachment名称
     * @throws ProtocolException2
     */
    public GetAttachmentRequest(ActiveSyncConnection account, String attachmentName) throws ProtocolException2 {
    	super(account);
        // Stored before buildUri, which reads it through getAttachmentName; the query then holds
        // Cmd, User, DeviceId, DeviceType and AttachmentName, with lone "%" signs escaped, and a
        // null name omits the last one.
        this.attachmentName = attachmentName;
        buildUri();
    }

    /**
     * 返回命令类型
     */
    public CommandType getCommand() {
    	return COMMAND;
    }

    /**
     * 返回Attachment名称
     * @return Attachment名称
     */
    protected String getAttachmentName() {
        return this.attachmentName;
    }
}
