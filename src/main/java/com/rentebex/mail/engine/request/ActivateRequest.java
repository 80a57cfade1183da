/*
 * Builds an Activate form POST: the base constructors set the shared headers and the form entity
 * from the given pairs, then the URI is replaced with a fixed path, so no query string from
 * buildUri is attached.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 客户端向服务器发送HTTP请求，发出Activate的POST请求类
 */
public class ActivateRequest extends FormPostRequest {
    /**
     * 命令类型
     */
    public final static CommandType COMMAND = CommandType.ACTIVATE;
    /**
     * 构造ActivateForm POST请求
     * @param account 账户信息
     * @param parameters 参数
     * @throws UnsupportedEncodingException
     */
    public ActivateRequest(ActiveSyncConnection account, List<NameValuePair> parameters) throws UnsupportedEncodingException {
        super(account, parameters);
        // setURI replaces any URI set earlier, leaving a fixed relative path with no query
        // parameters.
        setURI(URI.create("/activate/activesync"));
    }

    /**
     * 返回命令类型
     */
    public CommandType getCommand() {
    	return COMMAND;
    }
}
