/*
 * Validates a certificate as a command. The constructor converts the ValidateCertElement into a
 * protocol request on the inherited connection, and performRequest executes it and parses the
 * reply into ValidateCertResponse. The callback receives onRequest before sending, onHttpResponse
 * with the raw reply, and onResult only when the parsed reply needs no provisioning. A conversion
 * failure becomes CommandException, HTTP 403 and 449 become ProvisionException, and other HTTP
 * errors from parsing pass through unchanged.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.activesync.model.validatecert.ValidateCertElement;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.response.ValidateCertResponse;

import java.io.IOException;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class ValidateCertRequest extends BaseCommand {
	private static final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(ValidateCertRequest.class);

	@SneakyThrows
	public ValidateCertRequest(Context context, Properties params, ValidateCertElement certificate) throws IOException {
		super(context, params);
		try {
			request = new com.rentebex.mail.engine.request.ValidateCertRequest(connection, certificate);
			log.debug(request);
		} catch (ProtocolException2 protocolException) {
			throw new CommandException(protocolException);
		} catch (ConversionException convesionException) {
			// The certificate element is logged at debug level when it cannot be converted.
			log.debug(" === ValidateCert request === \n" + certificate);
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
			result = new ValidateCertResponse(response);
			log.debug(result);
			// A provisioning flag in a successfully parsed reply throws before onResult is
			// reached.
			if (((ValidateCertResponse) result).isProvisionRequired()) {
				throw new ProvisionException("Provision exception occured.");
			}
			callback.onResult(request, result);
		} catch (ConversionException conversionException) {
			throw new CommandException(conversionException, conversionException.getDetail());
		} catch (HttpResponseException error) {
			StatusLine status = response.getStatusLine();
			log.error(" === ValidateCert response === \n" + status);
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
