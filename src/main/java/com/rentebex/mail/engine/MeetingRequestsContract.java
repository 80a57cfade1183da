package com.rentebex.mail.engine;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URIs for the meeting_requests table of the email provider.
 */
public final class MeetingRequestsContract implements BaseColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.mail.providers.email/meeting_requests");
	public static final Uri FILTER_URI = Uri.parse("content://com.rentebex.mail.providers.email/meeting_requests/filter");
}
