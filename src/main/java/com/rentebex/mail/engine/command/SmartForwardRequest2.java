/*
 * Forwards a message from a MIME file through the request-layer SmartForwardRequest, passing the
 * folder and item ids, login name and timestamp flag through unchanged, then parses the reply as a
 * SmartForwardResponse2. Unlike the send and move commands, it has no provisioning check and
 * catches no conversion failure; only HTTP error statuses get special handling.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.response.SmartForwardResponse2;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class SmartForwardRequest2 extends BaseCommand {

	private static final Log logger = LogFactory.getLog(SmartForwardRequest2.class);

	public SmartForwardRequest2(Context context, Properties params,
			File mimeFile, String smartFolderServerId, String serverId, String collectionId, String loginName,
			boolean isUpdateTimestamp) throws IOException {
		super(context, params);

		try {
			try {
				// Arguments keep the constructor's order. Only ProtocolException2 is caught here;
				// anything else the request constructor throws leaves through sneakyThrow
				// unchanged.
				request = new com.rentebex.mail.engine.request.SmartForwardRequest(connection, mimeFile, smartFolderServerId, serverId, collectionId, loginName,
						isUpdateTimestamp);
				logger.debug(request);

			} catch (ProtocolException2 e) {
				throw new CommandException(e);
			}
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	protected void performRequest(CommandCallback listener) {
		try {
			listener.onRequest(request);
			
			HttpResponse r = connection.execute(request);
			
			listener.onHttpResponse(request, r);
			
			try {
				result = new SmartForwardResponse2(r);
				logger.debug(result);
				
				listener.onResult(request, result);

			} catch (final HttpResponseException e) {
				final StatusLine status = r.getStatusLine();
				logger.error(" === SmartForward response === \n" + status);

				// Statuses 403 and 449 become a CommandException with the reason phrase; any other
				// status rethrows the original exception.
				switch (status.getStatusCode()) {
				default:
					throw e;

				case 403:
				case 449:
					final String message = status.getReasonPhrase();
					throw new com.rentebex.mail.engine.activesync.CommandException(message);
				}
			}
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
