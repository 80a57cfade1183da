/*
 * Sends a Settings2 payload as a command. The constructor converts it into a protocol request on
 * the inherited connection, and performRequest executes it and parses the reply into
 * SettingsResponse. The callback sees onRequest before sending and onHttpResponse with the raw
 * reply. onResult follows only when parsing succeeds and the reply does not ask for provisioning.
 * Failures surface as CommandException for conversion problems, as ProvisionException for
 * provisioning flags or HTTP 403 and 449, and as the original HttpResponseException otherwise.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.activesync.settings.Settings2;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.response.SettingsResponse;

import java.io.IOException;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class SettingsRequest extends BaseCommand {
	private static final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(SettingsRequest.class);

	@SneakyThrows
	public SettingsRequest(Context context, Properties params, Settings2 settings) throws IOException {
		super(context, params);
		try {
			request = new com.rentebex.mail.engine.request.SettingsRequest(connection, settings);
			log.debug(request);
		} catch (ProtocolException2 protocolException) {
			throw new CommandException(protocolException);
		} catch (ConversionException convesionException) {
			log.warn(" === Settings request === \n" + settings);
			throw new CommandException(convesionException);
		}
	}

	@Override
	@SneakyThrows
	protected void performRequest(CommandCallback callback) {
		callback.onRequest(request);
		HttpResponse
response = connection.execute(request);
		callback.onHttpResponse(request, response);
		try {
			result = new SettingsResponse(response);
			log.debug(result);
			if (((SettingsResponse) result).isProvisionRequired()) {
				throw new ProvisionException("Provision exception occured.");
			}
			callback.onResult(request, result);
		} catch (ConversionException conversionException) {
			throw new CommandException(conversionException);
		} catch (HttpResponseException error) {
			// For example, a 403 reply throws ProvisionException with its reason phrase, while a
			// 500 reply rethrows this exception.
			StatusLine status = response.getStatusLine();
			log.error(" === Settings response === \n" + status);
			switch (status.getStatusCode()) {
				case 403: // Forbidden
				case 449: // Retry With
					ProvisionException newException = new ProvisionException(status.getReasonPhrase());
					throw newException;
				default:
					throw error;
			}
		}
	}
}
