/*
 * Runs a single Ping exchange. The constructor builds a PingRequest from the ping data, whose
 * class shares this class's simple name and so is written fully qualified. performRequest sends
 * the request, parses a PingResponse and passes each stage to the callback. Unlike most commands
 * here, neither the parsed result nor any status code is turned into ProvisionException.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.request.PingRequest;
import com.rentebex.mail.engine.response.PingResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class PingCommand extends BaseCommand {

	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(PingCommand.class);
	

	public PingCommand(Context context, Properties properties, com.rentebex.mail.engine.a.a.ping.PingCommand pingData) throws CommandException, IOException {
		super(context, properties);

		try {
			request = new PingRequest(connection, pingData);
			logger.debug(request);

		} catch(ProtocolException2 e) {
			throw new CommandException(e);
			
		} catch(ConversionException e) {
			// Conversion failures log the ping data before wrapping; protocol failures are wrapped
			// without logging.
			logger.warn(" === Ping request === \n" + pingData);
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
        	result = new PingResponse(httpResponse);
			logger.debug(result);
        	callback.onResult(request, result);

        } catch(ConversionException e) {
        	throw new CommandException(e);

        } catch(HttpResponseException e) {
        	StatusLine statusLine = httpResponse.getStatusLine();
        	logger.error(" === Ping response === \n" + statusLine);
        	
        	// The switch has only a default branch, so every HTTP error status is rethrown
        	// unchanged after being logged.
        	switch(statusLine.getStatusCode()) {
        	default:
        		throw e;
            }
        }
	}
}
