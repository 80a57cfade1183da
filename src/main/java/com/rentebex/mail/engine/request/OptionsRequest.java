/*
 * Builds an HTTP OPTIONS request to SyncSettings.prefix from just a host name, user agent and
 * credential string, with no connection object, query string or body. It sets only Host,
 * Authorization and User-Agent, and its toString prints the request line and headers only.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.SyncSettings;
import com.rentebex.mail.engine.command.CommandType;

import junit.framework.Assert;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpOptions;

/**
 * 客户端向服务器发送HTTP请求，发出OPTIONS命令的请求类
 */
public class OptionsRequest extends HttpOptions {
    public final static CommandType COMMAND = CommandType.OPTIONS;
    
    /**
     * 构造OPTIONS请求
     * @param hostName 主机名
     * @param userAgent User-Agent
     * @param authorization 认证信息
     */
    public OptionsRequest(String hostName, String userAgent, String authorization) {
        super(SyncSettings.prefix);

        setHeader("Host", hostName);
        // Always set; the credential string follows "Basic " unchanged.
        setHeader("Authorization", "Basic " + authorization);
        setHeader("User-Agent", userAgent);
        // Construction fails with junit's AssertionFailedError unless the request's protocol
        // version is HTTP/1.1.
        Assert.assertEquals("ActiveSync protocol works on HTTP/1.1 only...", getProtocolVersion(), HttpVersion.HTTP_1_1);
    }

    /**
     * 返回命令类型
     */
    public CommandType getCommand() {
    	return COMMAND;
    }
  
    /**
     * 返回表示请求的字符串
     * @return 请求
     */
    public String toString() {
    	StringBuffer buffer = new StringBuffer();
    	
    	buffer.append(getRequestLine());
    	buffer.append("\r\n");

    	for(Header header: getAllHeaders()) {
            buffer.append(header);
            buffer.append("\r\n");
        }
    	
    	return buffer.toString();
    }
}
