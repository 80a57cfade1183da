/*
 * Sends an outgoing message built from a SendMailCommand, a MIME file and a plain-text file, then
 * parses the reply as a SendMailDataResponse. The constructor builds the request-layer
 * SendMailRequest. performRequest, called through BaseCommand.execute, sends it and reports the
 * raw and parsed responses to the callback. It turns provisioning demands and statuses 403 and 449
 * into CommandException.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.response.SendMailDataResponse;
import com.rentebex.mail.engine.commands.SendMailCommand;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class SendMailRequest extends BaseCommand {

	private static final Log logger = LogFactory.getLog(SendMailRequest.class);

	public SendMailRequest(Context context, Properties params, SendMailCommand command, File mimeFile, File messagePlain) throws IOException {
		super(context, params);
		try {
			try {
				// Fully qualified because this class shares the request class's simple name.
				request = new com.rentebex.mail.engine.request.SendMailRequest(connection, command, mimeFile, messagePlain);
				logger.debug(request);

			} catch (ProtocolException2 e) {
				throw new CommandException(e);

			} catch (ConversionException e) {
				logger.debug(" === SendMail (2010 and later)request === \n" + command);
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
				result = new SendMailDataResponse(r);
				logger.debug(result);

				// Checked before onResult, so a provisioning demand is reported only as an
				// exception, never as a result.
				if (((SendMailDataResponse) result).isProvisionRequired())
					throw new com.rentebex.mail.engine.activesync.CommandException(
							"Provision exception occured.");
				
				listener.onResult(request, result);

			} catch (final HttpResponseException e) {
				final StatusLine status = r.getStatusLine();
				logger.error(" === SendMail (2010 and later) response === \n" + status);

				// Statuses 403 and 449 carry the reason phrase in a CommandException; other
				// statuses rethrow unchanged.
				switch (status.getStatusCode()) {
				default:
					throw e;

				case 403:
				case 449:
					final String message = status.getReasonPhrase();
					throw new com.rentebex.mail.engine.activesync.CommandException(
							message);
				}

			} catch (ConversionException e) {
				// Unlike the constructor's wrap, this one keeps the ConversionException's code
				// alongside it in the CommandException.
				throw new CommandException(e, e.getCode());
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
