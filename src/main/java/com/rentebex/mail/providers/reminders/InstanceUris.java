package com.rentebex.mail.providers.reminders;

import android.net.Uri;

/**
 * Instances that may conflict with an event; callers append begin/end/eventId.
 */
public final class InstanceUris
{
    /**
     * Parsed once when the class loads; callers add begin, end and event id as path segments.
     */
    public static final Uri contentUri = Uri.parse("content://com.rentebex.mail.providers.eas_calendars/instances/conflict");
}
