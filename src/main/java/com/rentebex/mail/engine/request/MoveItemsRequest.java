/*
 * Builds a MoveItems request from a MoveItemsBatch passed to BaseRequest, then builds the query
 * URI.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.move.MoveItemsBatch;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

/**
 * 客户端向服务器发送HTTP请求，发出MoveItems命令的请求类
 */
public final class MoveItemsRequest extends BaseRequest {
    /**
     * 命令类型
     */
    public final static CommandType COMMAND = CommandType.MOVE_ITEMS;

    /**
     * 构造MoveItems请求
     * @param account 账户信息
     * @param batchObjects Batch对象
     * @throws ProtocolException2
     */
    public MoveItemsRequest(ActiveSyncConnection account, MoveItemsBatch batchObjects) throws ProtocolException2 {
    	super(account, batchObjects);
        // Runs after super; any failure while building the query surfaces as ProtocolException2.
        buildUri();

    }
    /**
     * 返回命令类型
     */
    public CommandType getCommand() {
    	return COMMAND;
    }
}
