/*
 * Builds a ValidateCert request by passing the ValidateCertElement to BaseRequest, then building
 * the query URI from the account and command.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.model.validatecert.ValidateCertElement;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

/**
 * 客户端向服务器发送HTTP请求，发出ValidateCert命令的请求类
 */
public final class ValidateCertRequest extends BaseRequest {
    /**
     * 命令类型
     */
    public final static CommandType COMMAND = CommandType.VALIDATE_CERT;

    /**
     * 构造ValidateCert请求
     * @param account 账户信息
     * @param validateCert ValidateCert请求封包
     * @throws ProtocolException2
     */
    public ValidateCertRequest(ActiveSyncConnection account, ValidateCertElement validateCert) throws ProtocolException2 {
    	super(account, validateCert);
        // Called after the superclass constructor; any failure while building the query propagates
        // as ProtocolException2.
        buildUri();
    }

    /**
     * 返回命令类型
     */
    public CommandType getCommand() {
    	return COMMAND;
    }
}
