/*
 * Carries out the provisioning exchange. The constructor builds a ProvisionRequest from the
 * Provision data. performRequest sends it, parses a ProvisionResponse and reports the request, the
 * raw response and the result to the callback in that order. The parsed result is handed on
 * without the provisioning-required check that most other commands make. Build and parse failures
 * become CommandException.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.engine.ExtraMessageException;
import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.policy.Provision;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.request.ProvisionRequest;
import com.rentebex.mail.engine.response.ProvisionResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class ProvisionCommand extends BaseCommand {

	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(ProvisionCommand.class);


	public ProvisionCommand(Context context, Properties properties, Provision provision) throws IOException {
		super(context, properties);

		try {
			request = new ProvisionRequest(connection, provision);
			logger.debug(request);

		} catch(ProtocolException2 e) {
			throw new CommandException(e);

		} catch(ConversionException e) {
			// The policy data that failed to convert is logged before wrapping.
			logger.warn(" === Provision request === \n" + provision);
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
        	result = new ProvisionResponse(httpResponse);
			logger.debug(result);
        	callback.onResult(request, result);

		} catch(ConversionException e) {
        	throw new CommandException(e);

        } catch(HttpResponseException e) {
        	StatusLine statusLine = httpResponse.getStatusLine();
        	logger.error(" === Provision response === \n" + statusLine);

        	// 449 and 403 become ProvisionException. A 451 is wrapped in ExtraMessageException
        	// together with the location pulled from the response, so the caller gets the redirect
        	// target with the error itself rather than through a field as FolderSyncCommand does.
        	// Other statuses rethrow the original.
        	switch(statusLine.getStatusCode()) {
            case 449:
            case 403:
            	throw new ProvisionException(statusLine.getReasonPhrase());

            case 451:
            	// the server points to another location
                throw new ExtraMessageException(e, EngineNotifier.extractRedirectLocation(httpResponse));

            default:
        		throw e;
            }
        }
	}
}
