package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

import java.io.File;

/**
 * 客户端向服务器发送HTTP请求，发出SmartReply命令的请求类
 */
public class SmartReplyRequest2 extends FileBodyRequest {
    /**
     * 命令类型
     */
    public final static CommandType COMMAND = CommandType.SMART_REPLY;

    /**
     * These values are read back through the overridden getters when buildUri runs.
     */
    private final String collectionId;
    private final String itemId;
    private final String longId;
    private final String occurrence;
    private final Boolean saveInSent;

    /**
     * 构造SmartReply请求
     * @param account 账户信息
     * @param file 消息文件
     * @param collectionId Collection ID
     * @param itemId Item ID
     * @param longId Long ID
     * @param occurrence Occurrence 
     * @param saveInSent 是否保存发件备份
     * @throws ProtocolException2
     */
    public SmartReplyRequest2(ActiveSyncConnection account, File file, String collectionId, String itemId, String longId, String occurrence, boolean saveInSent) throws ProtocolException2 {
        // The parent constructor sets the headers and the file entity; the URI is built only after
        // the fields below are assigned.
        super(account, file);
        
        this.collectionId = collectionId;
        this.itemId       = itemId;
        this.longId       = longId;
        this.occurrence   = occurrence;
        // The primitive is boxed, so getSaveInSent never returns null here; false simply leaves
        // SaveInSent out of the URI.
        this.saveInSent   = saveInSent;
        // Must stay last so that buildUri sees the assigned fields.
        buildUri();
    }

    /**
     * 返回命令类型
     */
    public CommandType getCommand() {
    	return COMMAND;
    }

    /**
     * 返回Collection ID
     * @return Collection ID
     */
    protected String getCollectionId() {
        return this.collectionId;
    }

    /**
     * 返回Item ID
     * @return Item ID
     */
    protected String getItemId() {
        return this.itemId;
    }

    /**
     * 返回Long ID
     * @return Long ID
     */
    protected String getLongId() {
        return this.longId;
    }
    
    /**
     * 返回Occurrence
     * @return Occurrence
     */
    protected String getOccurrence() {
        return this.occurrence;
    }
    
    /**
     * 返回Save in Sent的选项
     * @return 保存选项
     */
    protected Boolean getSaveInSent() {
        return this.saveInSent;
    }
}
