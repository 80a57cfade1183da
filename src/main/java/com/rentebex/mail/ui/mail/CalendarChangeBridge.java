/*
 * Passes the completion of a meeting action on to the owning response bar's activity, which
 * refreshes with true.
 */
package com.rentebex.mail.ui.mail;

import com.rentebex.mail.ui.calendar.meeting.ResultCallback;

class CalendarChangeBridge implements ResultCallback
{
    final MeetingResponseBar owner;

    CalendarChangeBridge(MeetingResponseBar mr)
    {
        owner = mr;
    }

    @Override
    public void onDone()
    {
        owner.activity.refresh(true);
    }
}
