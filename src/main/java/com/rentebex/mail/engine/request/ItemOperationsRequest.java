/*
 * Builds an ItemOperations request from an AttachmentBatch plus an optional long id that goes into
 * the query string.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.sync.request.AttachmentBatch;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

/**
 * 客户端向服务器发送HTTP请求，发出ItemOperations命令的请求类
 */

public class ItemOperationsRequest extends BaseRequest {
    /**
     * 命令类型
     */
    public final static CommandType COMMAND = CommandType.ITEM_OPERATIONS;

    private final String longId;

    
    /**
     * 构造ItemOperations请求
     * @param account 账户信息
     * @param attachObjects 请求封包
     * @param longId Long长ID
     * @throws ProtocolException2
     */
    public ItemOperationsRequest(ActiveSyncConnection account, AttachmentBatch attachObjects, String longId) throws ProtocolException2 {
    	super(account, attachObjects);
        // Must be set before buildUri reads it through getLongId; when it is non-null, LongId
        // takes the place of CollectionId and ItemId in the URI.
        this.longId = longId;
        buildUri();
    }
    
    /**
     * 返回Long ID
     * @return Long ID
     */
    protected String getLongId() {
        return this.longId;
    }

    /**
     * 返回命令类型 
     */
    public CommandType getCommand() {
    	return COMMAND;
    }
}
