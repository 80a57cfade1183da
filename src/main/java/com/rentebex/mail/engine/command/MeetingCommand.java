/*
 * Sends the user's answer to a meeting request. The constructor builds a MeetingResponseRequest
 * from the engine's meeting model. performRequest sends it and parses the reply into the
 * response-package class with the same simple name, which is why that class is written fully
 * qualified. The callback is told about the request, the raw HTTP response and the parsed result
 * in that order. Build and parse failures become CommandException; a provisioning flag in the
 * reply, or an HTTP 449 or 403, becomes ProvisionException.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.meeting.MeetingResponse;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.request.MeetingResponseRequest;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class MeetingCommand extends BaseCommand {

	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(MeetingCommand.class);


	public MeetingCommand(Context context, Properties properties, MeetingResponse mr) throws IOException {
		super(context, properties);

		try {
			request = new MeetingResponseRequest(connection, mr);
			logger.debug(request);

		} catch(ProtocolException2 e) {
			throw new CommandException(e);

		} catch(ConversionException e) {
			logger.warn(" === MeetingResponse request === \n" + mr);
			throw new CommandException(e);
		}
	}


	@Override
	protected void performRequest(CommandCallback callback) throws Exception {

		HttpResponse httpResponse =null;
        callback.onRequest(request);
        httpResponse = connection.execute(request);
        callback.onHttpResponse(request, httpResponse);

        try {
        	result = new com.rentebex.mail.engine.response.MeetingResponse(httpResponse);
			logger.debug(result);
		    // The result lives in the inherited field, so it is cast back to read the provisioning
		    // flag, and the check runs before onResult.
		    if(   ( (com.rentebex.mail.engine.response.MeetingResponse)result).isProvisionRequired()) {
		    	throw new ProvisionException("Provision exception occured.");
        	}
        	callback.onResult(request, result);

		} catch(ConversionException e) {
        	throw new CommandException(e);

        } catch(HttpResponseException e) {
        	StatusLine statusLine = httpResponse.getStatusLine();
        	logger.error(" === MeetingResponse response === \n" + statusLine);

        	// 449 and 403 become ProvisionException carrying the reason phrase; every other status
        	// rethrows the original exception.
        	switch(statusLine.getStatusCode()) {
        	case 449:
        	case 403:
        		throw new ProvisionException(statusLine.getReasonPhrase());

            default:
        		throw e;
            }
        }
	}
}
