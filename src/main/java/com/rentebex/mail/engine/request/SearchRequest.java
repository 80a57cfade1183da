/*
 * Request for the search command: the constructor hands the connection and Search body to
 * BaseRequest and then builds the URI, and getCommand reports SEARCH through COMMAND2.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.a.a.search.Search;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;

/**
 * @category [Protocol2]
 * @category [Search]
 */
public final class SearchRequest extends BaseRequest {

	public static final CommandType COMMAND2 = CommandType.SEARCH;

	public SearchRequest(ActiveSyncConnection connection, Search body) {
		// init
		super(connection, body);

		// build uri
		buildUri();
	}

	@Override
	public CommandType getCommand() {
		return COMMAND2;
	}
}
