/*
 * Sends a reply built from a file with a SmartReplyRequest2. The request gets the collection,
 * server, long and source ids and the replaceMime flag. performRequest sends it, parses a
 * SmartReplyPlainResponse and reports the request, the raw HTTP response and the result to the
 * callback in turn. The parsed result is not checked for provisioning. Only HTTP 449 and 403 are
 * mapped to ProvisionException.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.request.SmartReplyRequest2;
import com.rentebex.mail.engine.response.SmartReplyPlainResponse;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class SmartReplyCommand extends BaseCommand {

	private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(SmartReplyCommand.class);


	public SmartReplyCommand(Context context, Properties properties, File file, String collectionId, String serverId, String longId, String sourceId, boolean replaceMime) throws IOException {
		super(context, properties);

		try {
			// All ids go to the request as given; only protocol failures while building it are
			// caught and wrapped.
			request = new SmartReplyRequest2(connection, file, collectionId, serverId, longId, sourceId, replaceMime);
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

        // Without a ConversionException branch, other parse failures propagate as they are.
        try {
        	result = new SmartReplyPlainResponse(httpResponse);
			logger.debug(result);
        	callback.onResult(request, result);

        } catch(HttpResponseException e) {
        	StatusLine statusLine = httpResponse.getStatusLine();
        	logger.error(" === SmartReply response === \n" + statusLine);

        	// 449 and 403 become ProvisionException; any other status rethrows the original
        	// exception.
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
