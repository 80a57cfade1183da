/*
 * Builds a Settings request from a Settings2 packet passed to BaseRequest, then builds the query
 * URI.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.settings.Settings2;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

/**
 * 客户端向服务器发送HTTP请求，发出Settings命令的请求类
 */
public final class SettingsRequest extends BaseRequest {
    /**
     * 命令类型
     */
    public final static CommandType COMMAND = CommandType.SETTINGS;

    /**
     * 构造Settings请求
     * @param account 账户信息
     * @param settings Settings请求封包
     * @throws ProtocolException2
     */
    public SettingsRequest(ActiveSyncConnection account, Settings2 settings) throws ProtocolException2 {
    	super(account, settings);
        // Runs after super; a failure while building the query surfaces as ProtocolException2.
        buildUri();
    }

    /**
     * 返回命令类型
     */
    public CommandType getCommand() {
        return COMMAND;
    }
}
