/*
 * Parses a search response root into a Search result at construction and exposes it through a
 * chain of getters: result, its response, that response's store, and the store's results, range
 * and total. Each getter returns null as soon as a link in that chain is missing.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.a.a.search.Range;
import com.rentebex.mail.engine.a.a.search.Response;
import com.rentebex.mail.engine.a.a.search.Result;
import com.rentebex.mail.engine.a.a.search.Search;
import com.rentebex.mail.engine.a.a.search.Status;
import com.rentebex.mail.engine.a.a.search.Store;
import com.rentebex.mail.engine.a.a.search.TotalCount;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * @category [Protocol2]
 * @category [Search]
 */
public class SearchResponse extends AbstractWbxmlResponse {

	public static final CommandType COMMAND = CommandType.SEARCH;
	private static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory
			.getLog(SearchResponse.class);
	/**
	 * Public and left null when the body was empty, so code reading it directly needs the same
	 * null check as the getters.
	 */
	public Search result; // not final

	public SearchResponse(HttpResponse response) throws HttpResponseException {
		super(response);
		// init result
		try {
			result = Search.parse(getRoot());
		} catch (EmptyResponseException ex) {
		}
	}

	@Override
	public CommandType getCommand() {
		return COMMAND;
	}

	public Search getResult() {
		return result;
	}

	public Status getStoreInfo() {
		return result != null ? result.status : null;
	}

	public Response getStore() {
		return result != null ? result.response : null;
	}

	/**
	 * Every store-level getter goes through here, so a missing response or store makes all of them
	 * null.
	 */
	public Store getResponse() {
		Response response = getStore();
		return response != null ? response.store : null;
	}

	public Result[] getItems() {
		Store store = getResponse();
		return store != null ? store.results : null;
	}

	public Range getPagination() {
		Store store = getResponse();
		return store != null ? store.range : null;
	}

	public TotalCount getStatus() {
		Store store = getResponse();
		return store != null ? store.total : null;
	}
}
