package com.rentebex.mail.ui.calendar.meeting;

/**
 * A callback used by {@link MeetingEventActions}
 */
public interface ResultCallback {
    /**
     * Called when done.
     */
    public void onDone();
}
