/*
 * Fetches attachments for one stored message. The constructor turns the attachment batch and the
 * store message id into an ItemOperationsFetchRequest. performRequest sends it, parses the reply
 * into an ItemOperationsResponse and hands it to the callback. The callback sees the request
 * before sending, the raw HTTP response after it, and the parsed result last. Failures while
 * building the request or parsing the reply are wrapped in CommandException, while a reply flagged
 * as needing provisioning, or an HTTP 449, becomes ProvisionException.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.sync.request.AttachmentBatch;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.request.ItemOperationsFetchRequest;
import com.rentebex.mail.engine.response.ItemOperationsResponse;

import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class ItemOperationsCommand extends BaseCommand {

	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(ItemOperationsCommand.class);


	public ItemOperationsCommand(Context context, Properties properties, AttachmentBatch attachmentBatch, String storeMessageId) throws IOException {
		super(context, properties);

		try {
			request = new ItemOperationsFetchRequest(connection, attachmentBatch, storeMessageId);
			logger.debug(request);

		} catch(ProtocolException2 e) {
			throw new CommandException(e);

		} catch(ConversionException e) {
			// The batch that failed to convert is logged before wrapping; protocol failures are
			// not logged here.
			logger.warn(" === ItemOperations request === \n" + attachmentBatch);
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
        	result = new ItemOperationsResponse(httpResponse);
			logger.debug(result);
		    // Thrown before onResult, so a result that needs provisioning is never delivered to
		    // the callback.
		    if(   ( (ItemOperationsResponse)result).isProvisionRequired()) {
		    	throw new ProvisionException("Provision exception occured.");
        	}
        	callback.onResult(request, result);

		} catch(ConversionException e) {
        	throw new CommandException(e);

        } catch(HttpResponseException e) {
        	StatusLine statusLine = httpResponse.getStatusLine();
        	logger.error(" === ItemOperations response === \n" + statusLine);

        	// Only 449 maps to ProvisionException here; a 403 is rethrown as the original
        	// HttpResponseException, unlike the commands that group it with 449.
        	switch(statusLine.getStatusCode()) {
        	case 449:
        		throw new ProvisionException(statusLine.getReasonPhrase());

            default:
        		throw e;
            }
        }
	}
}
