package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

import java.io.File;

/**
 * 客户端向服务器发送HTTP请求，发出SmartForward命令的请求类
 */
public class SmartForwardRequest extends FileBodyRequest {
    /**
     * 命令类型
     */
    public final static CommandType COMMAND = CommandType.SMART_FORWARD;

    /**
     * Read back through the getters when buildUri runs; longId, when set, suppresses collectionId
     * and itemId in the URI.
     */
    private final String collectionId;
    private final String itemId;
    private final String longId;
    private final String occurrence;
    private final Boolean saveInSent;

    /**
     * 构造SmartForward请求
     * @param account 账户信息
     * @param file 消息文件
     * @param collectionId Collection ID
     * @param itemId Item ID
     * @param longId Long长ID
     * @param occurrence Occurrence
     * @param saveInSent 是否保存发件备份
     * @throws ProtocolException2
     */
    public SmartForwardRequest(ActiveSyncConnection account, File file, String collectionId, String itemId, String longId, String occurrence, boolean saveInSent) throws ProtocolException2 {
        // The parent sets headers and the file body before these fields exist.
        super(account, file);

        this.collectionId = collectionId;
        this.itemId       = itemId;
        this.longId       = longId;
        this.occurrence   = occurrence;
        // Boxed from a primitive, so it is never null; false omits SaveInSent.
        this.saveInSent   = saveInSent;

        // Must follow the field assignments so the getters return them.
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
     * 返回Long长ID
     * @return Long长ID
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
