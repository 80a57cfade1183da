/*
 * Builds a Ping request from a PingCommand and keeps its heartbeat interval, parsed as an integer,
 * so callers can read it through getInterval.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.a.a.ping.PingCommand;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

/**
 * 客户端向服务器发送HTTP请求，发出Ping命令的请求类
 */
public final class PingRequest extends BaseRequest {

    /**
     * 命令类型
     */
    public final static CommandType COMMAND = CommandType.PING;

    /**
     * Ping的间隔时间
     */
    private int interval;

    /**
     * 构造Ping请求
     * @param account 账户信息
     * @param ping Ping请求封包
     * @throws ProtocolException2
     */
    public PingRequest(ActiveSyncConnection account, PingCommand ping) throws ProtocolException2 {
    	super(account, ping);
    	// Preset to -1 so that a parse failure leaves -1 rather than the default 0.
    	this.interval = -1;
        buildUri();

        try {
            // A heartbeat text of "480" gives 480; a missing element, null text or non-numeric
            // text throws, the exception is swallowed, and -1 stays.
            this.interval = Integer.parseInt(ping.heartbeatInterval.getText());
        } catch(Exception e) {
            // Ignore
        }
    }

    /**
     * 返回命令类型
     */
    public CommandType getCommand() {
    	return COMMAND;
    }

    /**
     * 返回Ping的间隔时间
     * @return Ping的间隔时间，无法解析时为-1
     */
    public int getInterval() {
        return this.interval;
    }
}
