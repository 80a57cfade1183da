/*
 * Runs a sync for one account as a command. The SyncData goes through SyncRequest2, and the reply
 * goes into SyncStreamResponse together with the stored context and account name. performRequest
 * reports onRequest, executes the request on the inherited connection, reports onHttpResponse,
 * then parses and reports onResult. The parsed result is not checked for a provisioning flag, and
 * only HTTP 403 and 449 raised during parsing become ProvisionException.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.a.a.sync.SyncData;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.request.SyncRequest2;
import com.rentebex.mail.engine.response.SyncStreamResponse;

import java.io.IOException;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

/**
 * Sends a sync request built by request.SyncRequest2 and streams the reply into SyncStreamResponse
 * for one account.
 */
public class SyncRequest extends BaseCommand {
	private static final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(SyncCommand.class);
	/**
	 * This is the account the streamed response is parsed for, set before the request is built.
	 */
	String accountName;
    /**
     * This is held for SyncStreamResponse, which receives it in performRequest.
     */
    private Context context;

	@SneakyThrows
	public SyncRequest(Context context, Properties params, SyncData syncs, String accountName) throws IOException {
		super(context, params);
		this.accountName = accountName;
		try {
			request = new SyncRequest2(connection, syncs);
			this.context = context;
			log.debug(request);
		} catch (ProtocolException2 protocolException) {
			throw new CommandException(protocolException);
		} catch (ConversionException conversionException) {
			// A failed conversion logs the sync data at debug level before being wrapped.
			log.debug(" === Sync request === \n" + syncs);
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
			// Parsing needs the context and account name in addition to the HTTP response.
			result = new SyncStreamResponse(response, context, accountName);
            log.debug(result);
			callback.onResult(request, result);
		} catch (ConversionException conversionException) {
            throw new CommandException(conversionException);
		} catch (HttpResponseException error) {
			StatusLine status = response.getStatusLine();
			log.error(" === Sync response === \n" + status);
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
