/*
 * Builds a Sync request from SyncData via BaseRequest, then builds the query URI.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.a.a.sync.SyncData;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

/**
 * 客户端向服务器发送HTTP请求，发出Sync命令的请求类
 */
public final class SyncRequest2 extends BaseRequest {
    /**
     * 命令类型
     */
    public final static CommandType COMMAND = CommandType.SYNC;
    /**
     * 构造Sync请求
     * @param account 账户信息
     * @param sync Sync请求
     * @throws ProtocolException2
     */
    public SyncRequest2(ActiveSyncConnection account, SyncData sync) throws ProtocolException2 {
    	super(account, sync);
        // Runs after super; query-building errors surface as ProtocolException2.
        buildUri();

    }
    /**
     * 返回命令类型
     */
    public CommandType getCommand() {
    	return COMMAND;
    }
}
