/*
 * Reports SMART_REPLY for a response read without a body. It copies no headers, touches no entity
 * and returns null from getBody, unlike SmartReplyResponse, which parses the same command's body
 * as WBXML.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * @category [Protocol2]
 * @category [Smart Reply]
 */
public class SmartReplyPlainResponse extends AbstractNoBodyResponse {

	public static final CommandType COMMAND = CommandType.SMART_REPLY;
	private static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory
			.getLog(SmartReplyPlainResponse.class);

	public SmartReplyPlainResponse(HttpResponse response) throws HttpResponseException {
		super(response);
	}

	@Override
	public CommandType getCommand() {
		return COMMAND;
	}
}
