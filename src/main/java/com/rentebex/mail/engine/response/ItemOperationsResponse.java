/*
 * Builds an AttachmentBatch from the parsed WBXML root when the response is constructed. The
 * getters walk from it to the status block, the move results and their fetch requests, returning
 * null as soon as any level is missing.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.sync.request.AttachmentBatch;
import com.rentebex.mail.engine.sync.request.FetchRequest;
import com.rentebex.mail.engine.sync.request.ItemOperationsMoveResults;
import com.rentebex.mail.engine.sync.request.ItemOperationsStatus;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * @category [Protocol2]
 * @category [Item Operations]
 */
public class ItemOperationsResponse extends AbstractWbxmlResponse {

	public static final CommandType COMMAND = CommandType.ITEM_OPERATIONS;
	private static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory
			.getLog(ItemOperationsResponse.class);
	private AttachmentBatch result; // not final

	public ItemOperationsResponse(HttpResponse response) throws HttpResponseException {
		super(response);
		// init result
		try {
			// An empty body or missing root leaves result null instead of failing construction.
			result = AttachmentBatch.parse(getRoot());
		} catch (EmptyResponseException ex) {
		}
	}

	@Override
	public CommandType getCommand() {
		return COMMAND;
	}

	public AttachmentBatch getResult() {
		return result;
	}

	public ItemOperationsStatus getStatusBlock() {
		return result != null ? result.status : null;
	}

	public ItemOperationsMoveResults getDataBlock() {
		return result != null ? result.moveResults : null;
	}

	/**
	 * Chains through getDataBlock, so null covers both the case of no result and the case of no
	 * move results.
	 */
	public FetchRequest[] getItems() {
		ItemOperationsMoveResults results = getDataBlock();
		return results != null ? results.fetchRequests : null;
	}
}
