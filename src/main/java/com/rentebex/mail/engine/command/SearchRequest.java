/*
 * Runs a search as a command. The constructor converts the Search parameters into a protocol
 * request on the inherited connection, and performRequest executes it and parses the reply into
 * SearchResponse. Callback hooks fire in order: onRequest before sending, then onHttpResponse with
 * the raw reply, then onResult only after parsing succeeds and no provisioning is needed. HTTP 403
 * and 449 become ProvisionException.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.a.a.search.Search;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.response.SearchResponse;

import java.io.IOException;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public final class SearchRequest extends BaseCommand {
	private static final org.apache.commons.logging.Log log = org.apache.commons.logging.LogFactory.getLog(SearchRequest.class);

	/**
	 * SneakyThrows lets the CommandException wrappers escape although only IOException is
	 * declared.
	 */
	@SneakyThrows
	public SearchRequest(Context context, Properties params, Search parameters) throws IOException {
		super(context, params);
		try {
			request = new com.rentebex.mail.engine.request.SearchRequest(connection, parameters);
			log.debug(request);
		} catch (ProtocolException2 protocolException) {
			throw new CommandException(protocolException);
		} catch (ConversionException convesionException) {
			log.warn(" === Search request === \n" + parameters);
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
			result = new SearchResponse(response);
			log.debug(result);
			// A parsed reply flagged as needing provisioning throws before onResult, so the
			// callback never receives that result.
			if (((SearchResponse) result).isProvisionRequired()) {
				throw new ProvisionException("Provision exception occured.");
			}
			callback.onResult(request, result);
		} catch (ConversionException conversionException) {
			throw new CommandException(conversionException);
		} catch (HttpResponseException error) {
			StatusLine status = response.getStatusLine();
			log.error(" === Search response === \n" + status);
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
