/*
 * Replies to a message as a command. The constructor builds a request from the SmartReplyCommand,
 * a MIME file and the original message file. performRequest sends it over the inherited connection
 * and parses the reply into SmartReplyResponse. Each run reports onRequest before sending,
 * onHttpResponse with the raw reply, and onResult only once parsing succeeds without a
 * provisioning flag. A provisioning need surfaces as ProvisionException and a conversion error as
 * CommandException.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.commands.SmartReplyCommand;
import com.rentebex.mail.engine.activesync.CommandException;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class SmartReplyRequest extends BaseCommand {
	private static final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(SmartReplyRequest.class);

	/**
	 * SneakyThrows lets the checked CommandException escape though only IOException is declared.
	 */
	@SneakyThrows
	public SmartReplyRequest(Context context, Properties params, SmartReplyCommand commands, File mimeEmailSubSet,
			File originalEmail) throws IOException {
		super(context, params);
		try {
			request = new com.rentebex.mail.engine.request.SmartReplyRequest(connection, commands,
					mimeEmailSubSet, originalEmail);
			log.debug(request);
		} catch (ProtocolException2 protocolException) {
			throw new CommandException(protocolException);
		} catch (ConversionException conversionException) {
			log.debug(" === SmartReply (2010 and later)request === \n" + commands);
			throw new CommandException(conversionException);
		}
	}

	@Override
	@SneakyThrows
	protected void performRequest(CommandCallback callback) {
		callback.onRequest(request);
		HttpResponse response = connection.execute(request);
		callback.onHttpResponse(request, response);
		try {
			result = new com.rentebex.mail.engine.response.SmartReplyResponse(response);
			log.debug(result);
			// Throwing here skips onResult, so the callback never sees a reply that demands
			// provisioning.
			if (((com.rentebex.mail.engine.response.SmartReplyResponse) result).isProvisionRequired()) {
				throw new ProvisionException("Provision exception occured.");
			}
			callback.onResult(request, result);
		} catch (HttpResponseException error) {
			StatusLine status = response.getStatusLine();
			log.error(" === SmartReply (2010 and later) response === \n" + status);
			// For example, 449 gives ProvisionException, while 404 rethrows the original error.
			switch (status.getStatusCode()) {
				case 403: // Forbidden
				case 449: // Retry With
					ProvisionException newException = new ProvisionException(status.getReasonPhrase());
					throw newException;
				default:
					throw error;
			}
		} catch (ConversionException conversionException) {
			throw new CommandException(conversionException, conversionException.getDetail());
		}
	}

}
