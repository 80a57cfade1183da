/*
 * Parses a smart-forward response body as WBXML through the base class but builds no typed result.
 * The document is read back through getBody or isProvisionRequired, and getCommand reports
 * SMART_FORWARD.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * @category [Protocol2]
 * @category [Smart Forward]
 */
public class SmartForwardResponse extends AbstractWbxmlResponse {

	public static final CommandType COMMAND = CommandType.SMART_FORWARD;
	private static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory
			.getLog(SmartForwardResponse.class);

	public SmartForwardResponse(HttpResponse response) throws HttpResponseException {
		super(response);
	}

	@Override
	public CommandType getCommand() {
		return COMMAND;
	}
}
