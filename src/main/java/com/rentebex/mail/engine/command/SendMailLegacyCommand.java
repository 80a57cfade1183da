/*
 * Sends a message stored in a file through a SendMailFileRequest, with saveSent passed along to
 * the request. performRequest sends it, parses a SendMailResponse and reports each stage to the
 * callback. Only protocol errors are caught while building the request, and the parsed result gets
 * no provisioning check. Only HTTP 449 and 403 are mapped to ProvisionException.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.request.SendMailFileRequest;
import com.rentebex.mail.engine.response.SendMailResponse;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class SendMailLegacyCommand extends BaseCommand {

	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(SendMailLegacyCommand.class);


	public SendMailLegacyCommand(Context context, Properties properties, File file, boolean saveSent) throws IOException {
		super(context, properties);

		try {
			// Only ProtocolException2 is caught here, so no input data is logged on failure.
			request = new SendMailFileRequest(connection, file, saveSent);
			logger.debug(request);

		} catch(ProtocolException2 e) {
			throw new CommandException(e);
		}
	}


	@Override
	protected void performRequest(CommandCallback callback) throws Exception {

		HttpResponse httpResponse =null;
        callback.onRequest(request);
        httpResponse = connection.execute(request);
        callback.onHttpResponse(request, httpResponse);

        // There is no ConversionException branch, so any other exception from parsing leaves this
        // method unchanged.
        try {
        	result = new SendMailResponse(httpResponse);
			logger.debug(result);
			callback.onResult(request, result);

        } catch(HttpResponseException e) {
        	StatusLine statusLine = httpResponse.getStatusLine();
        	logger.error(" === SendMail (2007 and earlier) response === \n" + statusLine);

        	// 449 and 403 become ProvisionException with the reason phrase; other statuses are
        	// rethrown as received.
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
