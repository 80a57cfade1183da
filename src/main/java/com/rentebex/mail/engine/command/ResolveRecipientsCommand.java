/*
 * Resolves recipients through the server. The constructor builds a ResolveRecipientsRequest from
 * the ResolveRecipients data. performRequest sends it, parses a ResolveRecipientsResponse and
 * reports the request, the raw HTTP response and the parsed result to the callback in that order.
 * Failures while building the request or parsing the reply become CommandException. A reply
 * flagged as needing provisioning, or an HTTP 449 or 403, becomes ProvisionException, and other
 * HTTP error statuses are rethrown unchanged.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.a.a.resolve.ResolveRecipients;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.request.ResolveRecipientsRequest;
import com.rentebex.mail.engine.response.ResolveRecipientsResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class ResolveRecipientsCommand extends BaseCommand {

	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(ResolveRecipientsCommand.class);


	public ResolveRecipientsCommand(Context context, Properties properties, ResolveRecipients resolveRecipients) throws IOException {
		super(context, properties);

		try {
			request = new ResolveRecipientsRequest(connection, resolveRecipients);
			logger.debug(request);

		} catch(ProtocolException2 e) {
			throw new CommandException(e);

		} catch(ConversionException e) {
			// Only conversion failures log the input before wrapping.
			logger.warn(" === ResolveRecipients request === \n" + resolveRecipients);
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
        	result = new ResolveRecipientsResponse(httpResponse);
			logger.debug(result);
		    // Checked before onResult, so the callback never receives a result that requires
		    // provisioning first.
		    if(   ( (ResolveRecipientsResponse)result).isProvisionRequired()) {
		    	throw new ProvisionException("Provision exception occured.");
        	}
        	callback.onResult(request, result);

		} catch(ConversionException e) {
        	throw new CommandException(e);

        } catch(HttpResponseException e) {
        	StatusLine statusLine = httpResponse.getStatusLine();
        	logger.error(" === ResolveRecipients response === \n" + statusLine);

        	// 449 and 403 both map to ProvisionException with the reason phrase; any other status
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
