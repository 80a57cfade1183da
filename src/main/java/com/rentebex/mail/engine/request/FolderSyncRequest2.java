/*
 * Builds a FolderSync request by handing the FolderSyncData to BaseRequest, then building the
 * query URI from the account and command.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderSyncData;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

/**
 * 客户端向服务器发送HTTP请求，发出FolderSync命令的请求类
 */
public final class FolderSyncRequest2 extends BaseRequest {
    /**
     * 命令类型
     */
    public final static CommandType COMMAND = CommandType.FOLDER_SYNC;

    /**
     * 构造FolderSync请求
     * @param account 账户信息
     * @param folderSync FolderSync请求
     * @throws ProtocolException2
     */
    public FolderSyncRequest2(ActiveSyncConnection account, FolderSyncData folderSync) throws ProtocolException2 {
    	super(account, folderSync);
        // buildUri runs after the superclass constructor, and any failure there propagates from
        // this constructor as ProtocolException2.
        buildUri();

    }
    /**
     * 返回命令类型
     */
    public CommandType getCommand() {
    	return COMMAND;
    }
}
