/*
 * Builds an Autodiscover POST whose body is the given elements serialized by XmlRequest, then
 * points it at a fixed path.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

import java.io.UnsupportedEncodingException;
import java.net.URI;

/**
 * 客户端向服务器发送HTTP请求，发出AUTODISCOVER命令的请求类
 */
public class AutodiscoverRequest extends XmlRequest {

	/**
	 * 命令类型
	 */
	public final static CommandType COMMAND = CommandType.AUTODISCOVER;

	/**
	 * 构造AutoDiscover请求
	 * 
	 * @param account
	 *            账户信息
	 * @param objects
	 *            参数
	 * @throws UnsupportedEncodingException
	 */
	public AutodiscoverRequest(ActiveSyncConnection account, ContainerElement objects) throws UnsupportedEncodingException {
		super(account, objects);

		// buildUri is never called, so the command and device parameters do not appear in this
		// URI.
		setURI(URI.create("/autodiscover/autodiscover.xml"));
	}

	/**
	 * 返回命令类型
	 */
	public CommandType getCommand() {
		return COMMAND;
	}
}
