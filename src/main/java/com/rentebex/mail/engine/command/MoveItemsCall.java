/*
 * Moves the items of a MoveItemsBatch on the server. The constructor turns the batch into a
 * MoveItemsRequest, and performRequest sends it, parses a MoveItemsResponse and passes it to the
 * callback. A response that asks for provisioning is turned into an error instead of a result.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.request.MoveItemsRequest;
import com.rentebex.mail.engine.response.MoveItemsResponse;
import com.rentebex.mail.engine.move.MoveItemsBatch;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class MoveItemsCall extends BaseCommand {

	private static final Log logger = LogFactory
			.getLog(MoveItemsCall.class);

	public MoveItemsCall(Context context, Properties params, MoveItemsBatch moveItems) throws IOException {
		super(context, params);
		
		// Only IOException is declared, so the outer catch lets the CommandException wraps below
		// leave undeclared.
		try {
			try {
				request = new MoveItemsRequest(connection, moveItems);
				logger.debug(request);
				
			} catch (ProtocolException2 e) {
				throw new CommandException(e);

			} catch (ConversionException e) {
				// Only conversion failures log the batch; protocol failures are wrapped without
				// logging.
				logger.warn(" === MoveItems request === \n" + moveItems);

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
				result = new MoveItemsResponse(r);
				logger.debug(result);
				
				// Checked before onResult, so the callback never sees a result that requires
				// provisioning. result is already assigned here, but execute does not return it
				// because the exception propagates.
				if (((MoveItemsResponse) result).isProvisionRequired()) {
					throw new com.rentebex.mail.engine.activesync.CommandException(
							"Provision exception occured.");
				}
				
				listener.onResult(request, result);

			} catch (ConversionException e) {
				throw new CommandException(e);

			} catch (final HttpResponseException e) {
				final StatusLine status = r.getStatusLine();
				logger.error(" === MoveItems response === \n" + status);

				// Statuses 403 and 449 both become a CommandException with the server's reason
				// phrase; any other status rethrows the HttpResponseException.
				switch (status.getStatusCode()) {
				default:
					throw e;

				case 403:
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
