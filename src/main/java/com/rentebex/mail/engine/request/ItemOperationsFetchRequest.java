/*
 * Builds an ItemOperations request from an AttachmentBatch and can address an item by long id in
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

public final class ItemOperationsFetchRequest extends BaseRequest {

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
    public ItemOperationsFetchRequest(ActiveSyncConnection account, AttachmentBatch attachObjects, String longId) throws ProtocolException2 {
    	super(account, attachObjects);
    	
        // Assigned before buildUri, which reads it through getLongId; a non-null value adds LongId
        // and suppresses any CollectionId or ItemId, while null leaves LongId out.
        this.longId = longId;
        buildUri();
    }    

    /**
     * 得到Long ID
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
