/*
 * Fetches attachments for an AttachmentBatch with an ItemOperations request and parses the reply
 * as an ItemOperationsFileResponse. The constructor builds the request. performRequest, run by
 * BaseCommand.execute, sends it, reports each stage to the callback and stores the parsed result.
 * Failures reach the caller undeclared through sneakyThrow.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.request.ItemOperationsFetchRequest;
import com.rentebex.mail.engine.response.ItemOperationsFileResponse;
import com.rentebex.mail.engine.sync.request.AttachmentBatch;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public class AttachmentFetchCall extends BaseCommand {

	private static final Log logger = LogFactory.getLog(ItemOperationsCommand.class);
	private String serverId;

	public AttachmentFetchCall(Context context, Properties params, AttachmentBatch batch, String outputFolder, String serverId) throws CommandException, IOException {
		super(context, params);

		// The field receives outputFolder, and that value is what performRequest passes to
		// ItemOperationsFileResponse; the serverId argument is used only to build the request.
		this.serverId = outputFolder;
		
		try {
			request = new ItemOperationsFetchRequest(connection, batch, serverId);
			logger.debug(request);

		} catch (ProtocolException2 e) {
			throw new CommandException(e);

		} catch (ConversionException e) {
			logger.warn(" === ItemOperations request === \n" + batch);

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
				result = new ItemOperationsFileResponse(serverId, r);
				logger.debug(result);
				listener.onResult(request, result);

			} catch (ConversionException e) {
				// A failure to convert the reply body is wrapped as CommandException.
				throw new CommandException(e);

			} catch (final HttpResponseException e) {
				final StatusLine status = r.getStatusLine();
				logger.error(" === ItemOperations response === \n" + status);

				// Status 449 becomes a CommandException carrying the reason phrase; any other
				// status rethrows the original HttpResponseException.
				switch (status.getStatusCode()) {
				default:
					throw e;

				case 449:
					final String message = status.getReasonPhrase();
					throw new com.rentebex.mail.engine.activesync.CommandException(
							message);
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
