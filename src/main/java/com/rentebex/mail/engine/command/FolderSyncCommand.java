/*
 * Wraps one FolderSync exchange. The constructor builds a FolderSyncRequest2 from the folder data
 * over the inherited connection. performRequest sends it, parses the reply into a
 * FolderSyncResponse and reports each stage to the callback. Failures while building the request
 * or parsing the reply surface as CommandException; a reply that asks for provisioning, or an HTTP
 * 449 or 403, surfaces as ProvisionException. On a 451 the redirect location is stored in
 * errorDetail before the original exception is rethrown, so getErrorDetail only has a value after
 * performRequest has failed that way.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderSyncData;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.request.FolderSyncRequest2;
import com.rentebex.mail.engine.response.FolderSyncResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class FolderSyncCommand extends BaseCommand {

	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(FolderSyncCommand.class);
	// location taken from a 451 response
	private String errorDetail = null;


	public FolderSyncCommand(Context context, Properties properties, FolderSyncData folderSyncData) throws CommandException, IOException {
		super(context, properties);

		try {
			request = new FolderSyncRequest2(connection, folderSyncData);
			logger.debug(request);

		} catch(ProtocolException2 e) {
			throw new CommandException(e);

		} catch(ConversionException e) {
			// Only conversion failures log the input folder data before wrapping; protocol
			// failures are wrapped without logging.
			logger.warn(" === FolderSync request === \n" + folderSyncData);
			throw new CommandException(e);
		}
	}


	public String getErrorDetail() {
		return errorDetail;
	}

	
	@Override
	protected void performRequest(CommandCallback callback) throws Exception {

		HttpResponse httpResponse =null;
        callback.onRequest(request);
        httpResponse = connection.execute(request);
        callback.onHttpResponse(request, httpResponse);

        try {
        	result = new FolderSyncResponse(httpResponse);
			logger.debug(result);
        	// Checked before onResult, so the callback never receives a result that demands
        	// provisioning.
        	if(   ( (FolderSyncResponse)result).isProvisionRequired()) {
		    	throw new ProvisionException("Provision exception occured.");
        	}
        	callback.onResult(request, result);

		} catch(ConversionException e) {
        	throw new CommandException(e);

        } catch(HttpResponseException e) {
        	StatusLine statusLine = httpResponse.getStatusLine();
        	logger.error(" === FolderSync response === \n" + statusLine);

        	// The status code picks the exception: 449 and 403 become ProvisionException with the
        	// server's reason phrase, 451 records the redirect target and rethrows the original,
        	// and anything else is rethrown unchanged.
        	switch(statusLine.getStatusCode()) {
        	case 449:
        	case 403:
        		throw new ProvisionException(statusLine.getReasonPhrase());
        	case 451:
        		errorDetail = EngineNotifier.extractRedirectLocation(httpResponse);
        		throw e;
            default:
        		throw e;
            }
        }
	}
}
