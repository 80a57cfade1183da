/*
 * Builds a ResolveRecipients request from its packet via BaseRequest, then builds the query URI.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.a.a.resolve.ResolveRecipients;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

/**
 * 客户端向服务器发送HTTP请求，发出ResolveRecipients命令的请求类
 */
public final class ResolveRecipientsRequest extends BaseRequest {
    /**
     * 命令类型
     */
    public final static CommandType COMMAND = CommandType.RESOLVE_RECIPIENTS;

    /**
     * 构造ResolveRecipients请求
     * @param account 账户信息
     * @param resolve ResolveRecipients封包
     * @throws ProtocolException2
     */
    public ResolveRecipientsRequest(ActiveSyncConnection account, ResolveRecipients resolve) throws ProtocolException2 {
    	super(account, resolve);
        // Called last, after the superclass constructor; query-building failures propagate as
        // ProtocolException2.
        buildUri();

    }
    /**
     * 返回命令类型
     */
    public CommandType getCommand() {
    	return COMMAND;
    }
}
