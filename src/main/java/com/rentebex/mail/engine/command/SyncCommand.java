/*
 * Runs one Sync exchange. The constructor builds a SyncRequest2 from the SyncData. performRequest
 * sends it, parses a SyncCollectionResponse and reports the request, the raw response and the
 * result to the callback. A result flagged as needing provisioning, or an HTTP 449 or 403, becomes
 * ProvisionException. Parse failures become CommandException in one of two forms, depending on the
 * conversion error's message.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.a.a.sync.SyncData;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.request.SyncRequest2;
import com.rentebex.mail.engine.response.SyncCollectionResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class SyncCommand extends BaseCommand {

	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(SyncCommand.class);


	public SyncCommand(Context context, Properties properties, SyncData syncData) throws IOException {
		super(context, properties);

		try {
			request = new SyncRequest2(connection, syncData);
			logger.debug(request);

		} catch(ProtocolException2 e) {
			throw new CommandException(e);

		} catch(ConversionException e) {
			// Logged at debug level, so the failing sync data shows only when debug logging is
			// enabled.
			logger.debug(" === Sync request === \n" + syncData);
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
        	result = new SyncCollectionResponse(httpResponse);
			logger.debug(result);
		    if(   ( (SyncCollectionResponse)result).isProvisionRequired()) {
		    	throw new ProvisionException("Provision exception occured.");
        	}
        	callback.onResult(request, result);

		} catch(ConversionException e) {
			String detailMessage = (e != null) ? e.getMessage() : "";
			// When the message equals this literal, a new CommandException with just that message
			// is thrown, without the cause or detail.
			if("wbxml_parsing_error(undef)".equals(detailMessage)) {
				throw new CommandException("wbxml_parsing_error(undef)");
			} else {
				// Every other conversion failure keeps both the cause and its detail in the
				// CommandException.
				throw new CommandException(e, e.getDetail());
			}

        } catch(HttpResponseException e) {
        	StatusLine statusLine = httpResponse.getStatusLine();
        	logger.error(" === Sync response === \n" + statusLine);

        	// 449 and 403 become ProvisionException with the reason phrase; other statuses rethrow
        	// the original.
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
