/*
 * Sends an Autodiscover request built from an AutodiscoverResponse model object and parses the
 * HTTP reply into the response-layer AutodiscoverResponse. That class is written fully qualified
 * to keep it apart from the imported model class. performRequest follows the usual callback order:
 * onRequest, send, onHttpResponse, then onResult with the parsed result.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.SyncException;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.activesync.model.autodiscover.AutodiscoverResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class AutodiscoverRequest extends BaseCommand {

	private static final Log logger = LogFactory
			.getLog(AutodiscoverRequest.class);

	public AutodiscoverRequest(Context context, Properties params, AutodiscoverResponse data) throws CommandException, IOException {
		super(context, params);

		try {
			request = new com.rentebex.mail.engine.request.AutodiscoverRequest(connection, data);
			logger.debug(request);

		} catch (UnsupportedEncodingException e) {
			// An encoding failure while building the request body is logged together with the
			// input data and then wrapped as CommandException.
			logger.error(" === Autodiscover request === \n" + data);

			throw new CommandException(e);
		}
	}

	@Override
	protected void performRequest(CommandCallback listener) {
		try {
			listener.onRequest(request);
			
			HttpResponse r = connection.execute(request);
			
			listener.onHttpResponse(request, r);
			
			try {
				result = new com.rentebex.mail.engine.response.AutodiscoverResponse(r);
				logger.debug(result);
				
				listener.onResult(request, result);

			} catch (SyncException e) {
				// Parse failures reported as SyncException are wrapped in CommandException.
				throw new CommandException(e);

			} catch (final HttpResponseException e) {
				final StatusLine status = r.getStatusLine();
				logger.error(" === Autodiscover response === \n" + status);

				// No status gets special treatment; the HttpResponseException is rethrown after
				// logging.
				switch (status.getStatusCode()) {
				default:
					throw e;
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
