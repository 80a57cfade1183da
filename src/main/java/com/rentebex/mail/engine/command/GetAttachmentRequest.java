/*
 * Fetches one attachment as a command. The constructor builds the protocol request from the
 * attachment string over the inherited connection. performRequest sends it, reports each stage to
 * the callback, and parses the reply into GetAttachmentResponse. An HTTP 449 reply becomes a
 * ProvisionException, and other HTTP errors are rethrown unchanged.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.response.GetAttachmentResponse;

import java.io.IOException;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class GetAttachmentRequest extends BaseCommand {
	private static final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(GetAttachmentRequest.class);

	public GetAttachmentRequest(Context context, Properties params, String attachment) throws CommandException, IOException {
		super(context, params);
		try {
			request = new com.rentebex.mail.engine.request.GetAttachmentRequest(connection, attachment);
			log.debug(request);
		} catch (ProtocolException2 protocolException) {
			throw new CommandException(protocolException);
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
			result = new GetAttachmentResponse(response);
			log.debug(result);
			callback.onResult(request, result);
		} catch (HttpResponseException error) {
			StatusLine status = response.getStatusLine();
			log.error(" === GetAttachment response === \n" + status);
			switch (status.getStatusCode()) {
				case 449: // Retry With
					ProvisionException newException = new ProvisionException(status.getReasonPhrase());
					throw newException;
				default:
					throw error;
			}
		}

	}

}
