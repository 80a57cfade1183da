/*
 * Forwards a message as a command. The constructor builds a WBXML request from the
 * SmartForwardCommand, a MIME file and the original message file. performRequest sends it over the
 * inherited connection and parses the reply into SmartForwardResponse. Callback order is
 * onRequest, then onHttpResponse with the raw reply, then onResult only if the parsed reply does
 * not require provisioning. Both files are handed to the request at construction, before
 * performRequest sends anything.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.commands.SmartForwardCommand;
import com.rentebex.mail.engine.activesync.CommandException;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class SmartForwardRequest extends BaseCommand {
	private static final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(SmartForwardRequest.class);

	@SneakyThrows
	public SmartForwardRequest(Context context, Properties params, SmartForwardCommand commands, File mimeEmailSubSet, File originalEmail) throws IOException {
		super(context, params);
		try {
			request = new com.rentebex.mail.engine.request.SmartForwardWbxmlRequest(connection, commands, mimeEmailSubSet,
					originalEmail);
			log.debug(request);
		} catch (ProtocolException2 protocolException) {
			throw new CommandException(protocolException);
		} catch (ConversionException conversionException) {
			log.debug(" === SmartForward (2010 and later)request === \n" + commands);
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
			result = new com.rentebex.mail.engine.response.SmartForwardResponse(response);
			log.debug(result);
			if (((com.rentebex.mail.engine.response.SmartForwardResponse) result).isProvisionRequired()) {
				throw new ProvisionException("Provision exception occured.");
			}
			callback.onResult(request, result);
		} catch (HttpResponseException error) {
			StatusLine status = response.getStatusLine();
			log.error(" === SmartForward (2010 and later) response === \n" + status);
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
