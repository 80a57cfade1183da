/*
 * Answers one meeting request on the server and checks the reply. createRequest turns the two
 * flags into an accept, tentative accept or decline and wraps it, with the folder and item ids, in
 * a MeetingCommand. handleResponse checks that the first result matches what was sent, then
 * returns its status code and also passes it to the progress listener when one is set.
 */
package com.rentebex.mail.engine;

import android.content.Context;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.command.MeetingCommand;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.request.MeetingResponseRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.engine.meeting.CollectionId;
import com.rentebex.mail.engine.meeting.MeetingRequest;
import com.rentebex.mail.engine.meeting.MeetingResponse;
import com.rentebex.mail.engine.meeting.MeetingStatus;
import com.rentebex.mail.engine.meeting.RequestId;
import com.rentebex.mail.engine.meeting.MeetingResult;
import com.rentebex.mail.engine.meeting.UserResponse;

import junit.framework.Assert;

public final class MeetingResponseTask extends ServerOperation {
	private static final String TAG = MeetingResponseTask.class.getSimpleName();
	private final String folderId;
	private final String itemId;
	private final boolean calendarRequired;
	private final boolean autoCreate;

	MeetingResponseTask(Context context, ProgressListener listener, String folderId, String itemId, boolean calendarRequired, boolean autoCreate) {
		super(context, listener);
		this.folderId = folderId;
		this.itemId = itemId;
		this.calendarRequired = calendarRequired;
		this.autoCreate = autoCreate;
	}

	/**
	 * Variant without a progress listener; handleResponse then skips the progress callback.
	 */
	MeetingResponseTask(Context context, String folderId, String itemId, boolean calendarRequired, boolean autoCreate) {
		this(context, null, folderId, itemId, calendarRequired, autoCreate);
	}

	@Override
	protected BaseCommand createRequest(boolean isSsl) throws Exception {
		// Checked first so a missing id fails before any request is built.
		if((folderId == null) || (itemId == null))
			throw new IllegalArgumentException("FolderId/ItemId should not be NULL.");

		UserResponse response;
		MeetingResponse request;
		// calendarRequired with autoCreate gives a tentative accept and calendarRequired alone an
		// accept; without calendarRequired, autoCreate is ignored and the meeting is declined.
		if(calendarRequired)
			if(autoCreate)
				response = UserResponse.TENTATIVELY_ACCEPTED;
			else
				response = UserResponse.ACCEPTED;
		else
			response = UserResponse.DECLINED;

		request = new MeetingResponse(new MeetingRequest[] {
			new MeetingRequest(response, new CollectionId(folderId), new RequestId(itemId))
		});
		return new MeetingCommand(context, AccountStore.getInstance(context).buildProperties(isSsl), request);
	}

	@Override
	protected int handleResponse(ActiveSyncRequest activeRequest, HttpResponseBase httpResponse) throws EmptyResponseException {
		MeetingResponseRequest smResponseRequest = (MeetingResponseRequest)activeRequest;
		com.rentebex.mail.engine.response.MeetingResponse response = (com.rentebex.mail.engine.response.MeetingResponse)httpResponse;
		Assert.assertNotNull(response);
		MeetingResult result;
		MeetingStatus status;
		MeetingResult[] meetingResults;
		if(response.getMeetingResult() == null)
			throw new EmptyResponseException("Empty MeetingResponse response.");
		meetingResults = response.getMeetingItems();
		if(meetingResults == null)
			throw new EmptyResponseException("No MeetingResponse Result.");
		// Only the first result is checked, matching the single request built in createRequest.
		result = meetingResults[0];

		status = result.status;
		if(status == null)
			throw new EmptyResponseException("Null MeetingResponse Status.");
		if(status == MeetingStatus.SUCCESS) {
			RequestId responseId = result.requestId;
			// A success must echo the request id that was sent, compared by value with the first
			// request in the command element.
			if((responseId == null) || !responseId.getValue().equals(((MeetingResponse)smResponseRequest.getCommandElement()).requests[0].requestId.getValue()))
				throw new EmptyResponseException("No matching MeetingResponse RequestId.");
			// With calendarRequired set, a successful reply must also carry a calendar id.
			if(calendarRequired)
				if(result.calendarId == null)
					throw new EmptyResponseException("No MeetingResponse CalendarId.");
		}
		// Statuses other than success are not treated as errors here; their code is returned as
		// is.
		int code = status.getCode();
		if(progressListener != null)
			progressListener.onProgress(code);
		return code;
	}
}
